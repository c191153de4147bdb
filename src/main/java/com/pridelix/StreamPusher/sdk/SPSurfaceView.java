/*
 * Keeps all GL work on one HandlerThread. Callers on any thread post attach, draw, resize and
 * teardown tasks to renderHandler. Fields that cross threads are volatile and are copied into
 * locals before use, so a concurrent release cannot null them in the middle of a call. The window
 * surface is attached once both init has run and the surface exists, whichever comes second, and
 * it is detached synchronously on surfaceDestroyed. Screenshots are a handshake over shotLock
 * between a waiting caller and readShot on the render thread.
 */
package com.pridelix.StreamPusher.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pridelix.StreamPusher.rtc.Camera2;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglSurface;
import com.pridelix.StreamPusher.rtc.GlUtil;
import com.pridelix.StreamPusher.rtc.Renderer;
import com.pridelix.StreamPusher.rtc.ThreadUtils;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.rtc.YuvDrawer;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;

/**
 * Preview view of the push library. init() gives it an EGL context shared with the library and
 * a render thread of its own; each frame handed to renderFrame() is drawn on that thread into the
 * view's window surface. Camera (texture) frames are drawn by the render callback:
 * onBeforeDrawFrame, onDrawFrame, swap, onAfterDrawFrame (which hands the frame to the encoders
 * and returns it to the camera). YUV frames are drawn here with YuvDrawer.
 */
public class SPSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "SPSurfaceView";
    /**
     * Upper bound, in milliseconds, of takeSurfaceShot's wait.
     */
    private static final long SHOT_TIMEOUT_MS = 2000;
    /** Texture matrix turning uploaded rows (top row first) the right way up. */
    private static final float[] FLIP_VERTICAL = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    /**
     * Volatile because init and release write these on the caller's thread, while the render
     * thread and the SurfaceHolder callbacks read them.
     */
    private volatile HandlerThread renderThread = null;
    private volatile Handler renderHandler = null;
    private volatile EglSurface eglSurface = null;
    private volatile EglSurface.EglContextHolder eglContext = null;
    private volatile Renderer.RenderCallback renderCallback = null;
    private volatile Camera2 cameraProxy = null;
    private volatile int surfaceWidth = 0;
    private volatile int surfaceHeight = 0;
    private volatile boolean mirrorInPreview = false;
    private volatile boolean mirrorInPushStream = false;
    /**
     * Reset by init, so onFirstFrameRendered fires once per init.
     */
    private boolean firstFrameRendered = false;

    /**
     * GL objects for YUV frames, created on the render thread when first needed and deleted in
     * detachSurface while the context is current.
     */
    private YuvDrawer yuvDrawer = null;
    private final Renderer.YuvRenderer yuvRenderer = new Renderer.YuvRenderer();
    private int[] yuvTextures = null;

    /**
     * Guards shotRequested and shot. takeSurfaceShot waits on this lock and readShot notifies it.
     */
    private final Object shotLock = new Object();
    private boolean shotRequested = false;
    private Bitmap shot = null;

    public SPSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for surface creation, change and destruction, so the render thread follows the
        // window surface.
        getHolder().addCallback(this);
    }

    /**
     * Creates the view's EGL context (sharing textures with sharedContext) and its render thread.
     * A second call replaces the first. Throws if the context cannot be created.
     */
    public synchronized void init(EglSurface.EglContextHolder sharedContext, Renderer.RenderCallback callback) {
        // Tears down any previous context and thread first, so init never leaves two render
        // threads running.
        release();
        eglSurface = new EglSurface(sharedContext, EglCore.SURFACE_CONFIG);
        eglContext = eglSurface.getEglContext();
        renderCallback = callback;
        firstFrameRendered = false;
        renderThread = new HandlerThread(TAG);
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        // If the window already exists, surfaceCreated has fired before init, so the attach is
        // posted here; otherwise surfaceCreated posts it.
        Surface surface = getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            postAttach(surface);
        }
    }

    /** The view's shared EGL context; null before init and after release. */
    public EglSurface.EglContextHolder getEglContext() {
        return eglContext;
    }

    /** Makes the view's window surface current again after another EGL surface was used. */
    public void switchCurrent() {
        // Copies the volatile field once, so a concurrent release cannot null it between the check
        // and the call.
        EglSurface egl = eglSurface;
        if (egl != null && egl.hasSurface()) {
            egl.makeCurrent();
        }
    }

    /** Keeps the running camera while the preview is on (null when it stops). */
    public void setCameraProxy(Camera2 camera) {
        cameraProxy = camera;
    }

    /** Mirror flags passed to the render callback for the preview and for the pushed picture. */
    public void setMirror(boolean mirrorInPreview, boolean mirrorInPushStream) {
        this.mirrorInPreview = mirrorInPreview;
        this.mirrorInPushStream = mirrorInPushStream;
    }

    /** Draws frame on the render thread; a frame that cannot be drawn is returned at once. */
    public void renderFrame(final VideoRenderer.RenderFrame frame) {
        // post fails when there is no handler or its looper is quitting. In that case the frame is
        // returned here instead of being dropped.
        Handler handler = renderHandler;
        boolean posted = handler != null && handler.post(new Runnable() {
            @Override
            public void run() {
                drawFrame(frame);
            }
        });
        if (!posted) {
            VideoRenderer.renderFrameDone(frame);
        }
    }

    /**
     * Returns the next drawn picture as a bitmap, waiting up to 2 s; null if the view is not
     * rendering. Must not be called on the render thread.
     */
    public Bitmap takeSurfaceShot() {
        // Nothing is drawn without a running camera or a player feeding YUV frames.
        if (renderHandler == null || (cameraProxy == null && yuvTextures == null)) {
            return null;
        }
        synchronized (shotLock) {
            shot = null;
            shotRequested = true;
            // Deadline loop: wait can return early on a spurious wakeup, so the remaining time is
            // recomputed each pass. For example, a wake at 500 ms waits again for about 1500 ms.
            long deadline = System.currentTimeMillis() + SHOT_TIMEOUT_MS;
            try {
                for (long left = SHOT_TIMEOUT_MS; shot == null && left > 0;
                     left = deadline - System.currentTimeMillis()) {
                    // wait releases shotLock, which lets readShot enter and fill shot.
                    shotLock.wait(left);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through, returning whatever shot holds,
                // which may be null.
                Thread.currentThread().interrupt();
            }
            // Cleared even on timeout, so a later frame does not read pixels nobody is waiting
            // for.
            shotRequested = false;
            Bitmap result = shot;
            // Clears the field so the bitmap goes to this caller only.
            shot = null;
            return result;
        }
    }

    /** Destroys the EGL context and stops the render thread; init can be called again. */
    public synchronized void release() {
        // Returns early if init never ran or release already ran, so repeated calls do nothing.
        HandlerThread thread = renderThread;
        if (thread == null) {
            return;
        }
        // GL teardown must run on the thread where the context is current. The wait makes sure it
        // finishes before that thread is quit below.
        runOnRenderThreadAndWait(new Runnable() {
            @Override
            public void run() {
                releaseGl();
            }
        });
        ThreadUtils.quitThread(thread);
        // With renderHandler null, later renderFrame calls return frames at once and
        // runOnRenderThreadAndWait does nothing.
        renderHandler = null;
        renderThread = null;
        eglContext = null;
        renderCallback = null;
        cameraProxy = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        postAttach(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        // Stored first, so an attach that runs later can report the size.
        surfaceWidth = width;
        surfaceHeight = height;
        Handler handler = renderHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Renderer.RenderCallback callback = renderCallback;
                    if (callback != null) {
                        // The rotation argument is always 0 here.
                        callback.onSurfaceChanged(width, height, 0);
                    }
                }
            });
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The window surface must be gone before this returns.
        runOnRenderThreadAndWait(new Runnable() {
            @Override
            public void run() {
                detachSurface();
            }
        });
    }

    /**
     * Posts rather than runs, so attaching always happens on the render thread. It is skipped when
     * there is no thread yet.
     */
    private void postAttach(final Surface surface) {
        Handler handler = renderHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    attachSurface(surface);
                }
            });
        }
    }

    private void runOnRenderThreadAndWait(final Runnable task) {
        Handler handler = renderHandler;
        if (handler == null) {
            return;
        }
        // Runs inline when already on the render thread, because waiting there on its own queue
        // would never finish.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        // If posting failed because the looper is quitting, the task never runs and there is
        // nothing to wait for.
        if (posted) {
            ThreadUtils.awaitUninterruptibly(done);
        }
    }

    // The methods below run on the render thread.

    private void attachSurface(Surface surface) {
        EglSurface egl = eglSurface;
        // Returns if a surface is already attached, so both the init post and the surfaceCreated
        // post can arrive and only the first creates the surface.
        if (egl == null || egl.hasSurface() || surface == null || !surface.isValid()) {
            return;
        }
        try {
            egl.createSurface(surface);
            egl.makeCurrent();
            Renderer.RenderCallback callback = renderCallback;
            if (callback != null) {
                callback.onSurfaceCreated();
                // Replays the known size, because surfaceChanged may have run before init, when no
                // handler existed to deliver it.
                if (surfaceWidth > 0 && surfaceHeight > 0) {
                    callback.onSurfaceChanged(surfaceWidth, surfaceHeight, 0);
                }
            }
        } catch (RuntimeException e) {
            // The failure is only logged. The view stays detached, and drawFrame returns frames
            // until a later attach succeeds.
            ALog.e(TAG, "attachSurface failed", e);
        }
    }

    private void detachSurface() {
        EglSurface egl = eglSurface;
        if (egl == null || !egl.hasSurface()) {
            return;
        }
        try {
            // The context is made current so the callback and the texture deletion act on this
            // context's GL objects.
            egl.makeCurrent();
            Renderer.RenderCallback callback = renderCallback;
            if (callback != null) {
                callback.onSurfaceDestroyed();
            }
            if (yuvDrawer != null) {
                yuvDrawer.release();
            }
            if (yuvTextures != null) {
                GLES20.glDeleteTextures(3, yuvTextures, 0);
            }
        } catch (RuntimeException e) {
            ALog.e(TAG, "detachSurface failed", e);
        }
        // Cleared outside the try, so even a failed cleanup makes drawYuv create new objects on
        // the next surface.
        yuvDrawer = null;
        yuvTextures = null;
        // Unbinds the context before the window surface is released.
        egl.detachCurrent();
        egl.releaseSurface();
    }

    private void releaseGl() {
        // Releases the window surface first, then the context itself.
        detachSurface();
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
    }

    private void drawFrame(VideoRenderer.RenderFrame frame) {
        EglSurface egl = eglSurface;
        Renderer.RenderCallback callback = renderCallback;
        // Frames that cannot be drawn are returned at once: no context, no window, or a texture
        // frame with no callback to draw it. YUV frames need no callback.
        if (egl == null || !egl.hasSurface() || (frame.textureFrame && callback == null)) {
            VideoRenderer.renderFrameDone(frame);
            return;
        }
        // The size is read once, so a resize during the frame cannot mix two sizes.
        int width = surfaceWidth;
        int height = surfaceHeight;
        try {
            egl.makeCurrent();
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (frame.textureFrame) {
                callback.onBeforeDrawFrame(frame.textureId, GLES20.GL_RGBA, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                        frame.samplingMatrix);
                callback.onDrawFrame(width, height, 0, frame.samplingMatrix, mirrorInPreview, mirrorInPushStream);
                // Read before the swap, while the back buffer still holds this picture.
                readShot(width, height);
                egl.swapBuffers();
                // Hands the frame on to the encoders and returns it to the camera.
                callback.onAfterDrawFrame(frame.textureId, GLES20.GL_RGBA,
                        GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frame.samplingMatrix);
            } else {
                drawYuv(frame, width, height);
                readShot(width, height);
                egl.swapBuffers();
                // The YUV data is already in the textures, so the frame can be returned right
                // after the draw.
                VideoRenderer.renderFrameDone(frame);
            }
        } catch (RuntimeException e) {
            ALog.e(TAG, "drawFrame failed", e);
            VideoRenderer.renderFrameDone(frame);
            return;
        }
        // Reached only after a successful draw; a throwing draw returns earlier and leaves the
        // flag unset.
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (callback != null) {
                callback.onFirstFrameRendered();
            }
        }
    }

    private void drawYuv(VideoRenderer.RenderFrame frame, int width, int height) {
        // Created on the first YUV frame and kept until detachSurface.
        if (yuvTextures == null) {
            yuvTextures = new int[3];
            for (int i = 0; i < 3; i++) {
                yuvTextures[i] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }
            yuvDrawer = new YuvDrawer();
        }
        yuvRenderer.uploadYuvData(yuvTextures, frame.width, frame.height, frame.yuvStrides, frame.yuvPlanes);
        // Without a sampling matrix, FLIP_VERTICAL is used so the first uploaded row shows at the
        // top. The result is then rotated by frame.rotation.
        float[] matrix = Renderer.rotateMatrix(
                frame.samplingMatrix != null ? frame.samplingMatrix : FLIP_VERTICAL, frame.rotation);
        yuvDrawer.drawYuv(yuvTextures, matrix, 0, 0, width, height);
    }

    /** Reads the picture just drawn (before the swap) when takeSurfaceShot is waiting. */
    private void readShot(int width, int height) {
        synchronized (shotLock) {
            // Does nothing unless a caller is waiting; a zero size would give an empty buffer.
            if (!shotRequested || width <= 0 || height <= 0) {
                return;
            }
            // Four bytes per RGBA pixel, so 1080x1920 needs 8,294,400 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap upsideDown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ARGB_8888 stores bytes in R, G, B, A order, which matches GL_RGBA.
            upsideDown.copyPixelsFromBuffer(pixels);
            // GL rows start at the bottom of the picture.
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            shot = Bitmap.createBitmap(upsideDown, 0, 0, width, height, flip, false);
            upsideDown.recycle();
            // Clears the request so only one frame is read per takeSurfaceShot call, then wakes
            // the waiter.
            shotRequested = false;
            shotLock.notifyAll();
        }
    }
}
