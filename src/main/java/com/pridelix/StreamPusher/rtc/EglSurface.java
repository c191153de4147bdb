/*
 * Extends EglCore with a window surface built from an Android Surface, so frames drawn here reach
 * whatever consumes that Surface. beginFrame presents by swapping, and endFrame unbinds the
 * context from the calling thread, so makeCurrent is needed again before the next draw.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

/**
 * EGL context drawing into a window surface (an encoder input surface or an ImageReader's).
 */
public class EglSurface extends EglCore {

    /** The shared EGL context handed between the view, the camera helper and the encoders. */
    public static class EglContextHolder {
        public final EGLContext eglContext;

        public EglContextHolder(EGLContext eglContext) {
            this.eglContext = eglContext;
        }
    }

    public EglSurface(EglContextHolder shared, int[] config) {
        super(shared, config);
    }

    public void createSurface(Surface window) {
        if (surface != EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        int[] attribs = {EGL14.EGL_NONE};
        // Needs a config with the window bit, such as SURFACE_CONFIG.
        surface = EGL14.eglCreateWindowSurface(display, eglConfig, window, attribs, 0);
    }

    public void setSurface(Surface window) {
        createSurface(window);
    }

    /** Presents the frame just drawn. */
    public void beginFrame() {
        swapBuffers();
    }

    /** Ends drawing on this thread. */
    public void endFrame() {
        detachCurrent();
    }
}
