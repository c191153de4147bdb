/*
 * Sets up EGL14 for OpenGL ES 2. The constructor initialises the default display, takes the first
 * config matching an attribute list and creates a context, optionally sharing objects with a given
 * context. A surface is then attached with createSurface or createPbufferSurface and bound with
 * makeCurrent. release tears down the surface, the binding and the context, in that order. Context
 * creation, binding and swapping are serialised on one lock shared by every instance, and a lazily
 * made process-wide instance with a pbuffer config serves callers that need any context.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * EGL14 display, context and (pbuffer) surface. Contexts made from the same holder share
 * textures.
 */
public class EglCore {
    /**
     * Held around every context creation, make-current and swap call of every instance, so those
     * EGL calls never interleave across threads.
     */
    public static final Object CONTEXT_LOCK = new Object();
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Attribute lists for eglChooseConfig, written as key-value pairs ending in EGL_NONE. The
     * pbuffer list has no alpha and asks for pbuffer support, the surface list asks for window
     * support, and the recordable list adds the recordable flag.
     */
    public static final int[] CONFIG_RGBA = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
    public static final int[] CONFIG_PIXEL_BUFFER = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
    public static final int[] SURFACE_CONFIG = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE};
    /**
     * The same array object as SURFACE_CONFIG, not a copy.
     */
    public static final int[] defaultConfig = SURFACE_CONFIG;
    public static final int[] CONFIG_RECORDABLE = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};

    /**
     * Set by the no-argument create and by getInstance; release clears it only when releasing that
     * very instance.
     */
    private static EglCore instance = null;

    protected EGLDisplay display;
    protected EGLContext context;
    protected EGLConfig eglConfig;
    protected EGLSurface surface = EGL14.EGL_NO_SURFACE;

    protected EglCore(EglSurface.EglContextHolder shared, int[] config) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Major and minor version are written into the two slots of one array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one matching config is requested; a false return or zero matches is fatal.
        if (!EGL14.eglChooseConfig(display, config, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        eglConfig = configs[0];
        // A null holder, or a holder without a context, yields an unshared context.
        EGLContext sharedContext = (shared == null || shared.eglContext == null)
                ? EGL14.EGL_NO_CONTEXT : shared.eglContext;
        // Requests an ES 2 context, matching the ES2 renderable bit in every config list.
        int[] attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        synchronized (CONTEXT_LOCK) {
            context = EGL14.eglCreateContext(display, eglConfig, sharedContext, attribs, 0);
        }
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    public static synchronized EglCore create() {
        // Each call replaces the shared instance with a new one; the previous instance is not
        // released here.
        instance = new EglCore(null, CONFIG_PIXEL_BUFFER);
        return instance;
    }

    public static EglCore create(EglSurface.EglContextHolder shared, int[] config) {
        // Unlike the no-argument create, this never touches the shared instance.
        return new EglCore(shared, config);
    }

    public static synchronized EglCore getInstance() {
        if (instance == null) {
            create();
        }
        return instance;
    }

    public EglSurface.EglContextHolder getEglContext() {
        // Every call makes a new holder wrapping the same context.
        return new EglSurface.EglContextHolder(context);
    }

    public void createPbufferSurface() {
        // A 1x1 pbuffer gives the context something to be current on when nothing is drawn to the
        // surface itself.
        createSurface(1, 1);
    }

    public void createSurface(int width, int height) {
        // An instance holds one surface at a time; releaseSurface must come before creating
        // another.
        if (surface != EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        // The config must allow pbuffers, as CONFIG_PIXEL_BUFFER does.
        surface = EGL14.eglCreatePbufferSurface(display, eglConfig, attribs, 0);
    }

    public boolean hasSurface() {
        return surface != EGL14.EGL_NO_SURFACE;
    }

    private int querySurface(int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, surface, what, value, 0);
        return value[0];
    }

    public int getSurfaceWidth() {
        return querySurface(EGL14.EGL_WIDTH);
    }

    public int getSurfaceHeight() {
        return querySurface(EGL14.EGL_HEIGHT);
    }

    public void releaseSurface() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void makeCurrent() {
        synchronized (CONTEXT_LOCK) {
            // The same surface serves for both drawing and reading.
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
    }

    public void detachCurrent() {
        synchronized (CONTEXT_LOCK) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    public void swapBuffers() {
        synchronized (CONTEXT_LOCK) {
            EGL14.eglSwapBuffers(display, surface);
        }
    }

    public void release() {
        // A null display marks an instance already released, so a second release returns at once.
        if (display == null) {
            return;
        }
        releaseSurface();
        // The context is unbound before it is destroyed, so it is freed now rather than when it
        // stops being current.
        detachCurrent();
        EGL14.eglDestroyContext(display, context);
        // Frees the calling thread's EGL state.
        EGL14.eglReleaseThread();
        display = null;
        context = null;
        // The class lock is the one the synchronized static create and getInstance use.
        synchronized (EglCore.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
