/*
 * Owns a SurfaceTexture backed by an external OES texture in its own pbuffer EGL context, and
 * hands each new image to one listener on a dedicated handler thread. create starts the thread and
 * builds the object on it. The producer writes into getSurfaceTexture, onFrameAvailable marks a
 * frame pending, and tryDeliverFrame latches it and calls onFrame with the texture id, transform
 * matrix and timestamp. Only one frame is out at a time: updatingTexture stays true until
 * onTextureReturned, which then delivers any frame that arrived meanwhile. dispose2 defers GL
 * release until the outstanding frame is returned.
 */
package com.pridelix.StreamPusher.rtc;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.pridelix.StreamPusher.utils.ALog;

import java.nio.FloatBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helper class for texture-related openGL operations.
 */
public class PreviewSurface {

    public interface TextureFrameListener {
        void onFrame(int textureId, float[] transformMatrix, long timestampNs);
    }

    /**
     * Apart from startListening and the volatile flag, the mutable state below is touched only on
     * this handler's thread.
     */
    private final Handler handler;
    private final EglCore eglCore;
    private final SurfaceTexture surfaceTexture;
    private final int oesTextureId;
    private TextureDrawer textureDrawer;

    // |listener| is a member variable that can only be set while on |handler|.
    private TextureFrameListener listener;
    // |pendingListener| is set by startListening and handed over to |listener| on |handler|.
    private TextureFrameListener pendingListener;
    /**
     * Several arrivals before one delivery collapse into a single updateTexImage, which latches
     * the newest image.
     */
    private boolean frameAvailable = false;//标记frame是否可拉取
    // 纹理正在被下游使用，直到 onTextureReturned 被调用
    private volatile boolean updatingTexture = false;
    /**
     * Set by dispose2; once true, onTextureReturned releases instead of delivering.
     */
    private boolean released = false;

    // 在 handler 线程上把 pendingListener 设为 listener
    final Runnable listenerSetter = new Runnable() {
        @Override
        public void run() {
            ALog.d("SurfaceTextureHelper", "Setting listener to " + String.valueOf(pendingListener));
            // Runs on the handler after startListening posts it; the tryDeliverFrame call hands
            // over a frame that arrived before any listener was set.
            listener = pendingListener;
            pendingListener = null;
            tryDeliverFrame();
        }
    };

    /**
     * Construct a new PreviewSurface  只能在 handler 线程上创建，见 #create。
     *
     * @param eglContext Existing EGL context
     * @param handler    所在线程的 Handler
     */
    private PreviewSurface(EglSurface.EglContextHolder eglContext, Handler handler) {
        // Creating on the handler thread ties the EGL context and the SurfaceTexture callbacks to
        // that thread's looper.
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("SurfaceTextureHelper must be created on the handler thread");
        }
        this.handler = handler;

        eglCore = EglCore.create(eglContext, EglCore.CONFIG_PIXEL_BUFFER);
        eglCore.createPbufferSurface();
        // The context is never detached, so it stays current on the handler thread for
        // updateTexImage and for texture deletion in releaseInternal.
        eglCore.makeCurrent();

        //使用生成的纹理id 构建SurfaceTexture.

        oesTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Runs on the handler thread, so tryDeliverFrame's thread check passes.
                frameAvailable = true;
                tryDeliverFrame();
            }
        });
    }

    /**
     * 在新的 HandlerThread 上创建 PreviewSurface
     *
     * @param name       线程名
     * @param eglContext EglBase 创建的EGLContext
     * @return 新建的 PreviewSurface
     */
    public static PreviewSurface create(final String name, final EglSurface.EglContextHolder eglContext) {
        // Blocks the caller until the constructor has run on the new thread; an exception thrown
        // there comes back as a RuntimeException from callOnHandlerAndWait.
        final HandlerThread thread;
        // HandlerThread类继承于Thread类。这么做便于开一个线程并在线程中创建一个Looper，以便于Handler的创建。
        thread = new HandlerThread(name);
        thread.start();

       //用该线程的 Looper 创建 Handler
        final Handler handler = new Handler(thread.getLooper());

        return ThreadUtils.callOnHandlerAndWait(handler, new Callable<PreviewSurface>() {
            @Override
            public PreviewSurface call() {
                return createPreviewSurface();
            }

            PreviewSurface createPreviewSurface() {
                return new PreviewSurface(eglContext, handler);
            }
        });
    }

    private void tryDeliverFrame() {

        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread.");
        }
        // A frame is delivered only when all four hold: not released, a frame pending, none
        // outstanding, and a listener set.
        if (released || !frameAvailable || updatingTexture || listener == null) {
            return;
        }

        // The flag is raised before the callback, so a frame arriving during onFrame waits for
        // onTextureReturned.
        updatingTexture = true;
        frameAvailable = false;

        // CONTEXT_LOCK keeps the texture update from running while other holders of the same lock
        // use GL.
        synchronized (EglCore.CONTEXT_LOCK) {
            // surfaceTexture 的更新必须在同一个context里面完成。
            surfaceTexture.updateTexImage();
        }

        float[] transformMatrix = new float[16];
        surfaceTexture.getTransformMatrix(transformMatrix);

        //获取 ns 格式 时间戳
        long timestampNs;
        // getTimestamp needs API 14; older devices fall back to elapsedRealtime, e.g. 1500 ms
        // becomes 1,500,000,000 ns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            timestampNs = surfaceTexture.getTimestamp();
        } else {
            timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        }
        //通过回调 推送纹理id给下游
        listener.onFrame(oesTextureId, transformMatrix, timestampNs);
    }

    /**
     * Preconditions: on the handler thread, released already set, and no frame outstanding.
     */
    private void releaseInternal() {
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread.");
        }
        if (updatingTexture || !released) {
            throw new IllegalStateException("Unexpected release.");
        }
        synchronized (this) {
            if (textureDrawer != null) {
                textureDrawer.release();
            }
        }
        // GL objects are deleted while the context is still current, and then the looper is quit
        // so the thread ends; messages posted after that are dropped.
        GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
        surfaceTexture.release();
        eglCore.release();
        handler.getLooper().quit();
    }

    /**
     * Must run on the handler thread; removing listenerSetter cancels a start still in the queue,
     * so no listener is set afterwards.
     */
    public void stopListening2() {
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread.");
        }
        ALog.d("SurfaceTextureHelper", "stopListening()");
        handler.removeCallbacks(listenerSetter);
        listener = null;
        pendingListener = null;
    }

    /**
     * Start to stream textures to the given |listener|.
     * If you need to change listener, you need to call stopListening() first.
     */
    public void startListening(final TextureFrameListener listener) {
        // May be called from any thread, but frames start only once listenerSetter runs on the
        // handler.
        if (this.listener != null || this.pendingListener != null) {
            throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
        }

        this.pendingListener = listener;
        handler.post(listenerSetter);
    }

    /**
     * 线程安全
     * Retrieve the underlying SurfaceTexture.
     * The SurfaceTexture should be passed in to a video producer such as a camera or decoder.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * 返回我们监听纹理帧的handler
     * Retrieve the handler that calls onFrame().
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 当调用listener中的onFrame()操作完成后，必须调用此方法。线程安全
     * Call this method to signal that you are done with the texture.
     */
    public void onTextureReturned() {
        // Posted so that the flag changes only on the handler thread; if dispose2 came while the
        // frame was out, the release happens here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updatingTexture = false;
                if (released) {
                    releaseInternal();
                } else {
                    tryDeliverFrame();
                }
            }
        });
    }

    public boolean isUpdatingTexture() {
        return updatingTexture;
    }

    /**
     * Call this to delete the texture.
     */
    public void dispose2() {
        ALog.d("SurfaceTextureHelper", "dispose()");
        // On the handler thread, release is immediate unless a frame is outstanding, in which case
        // onTextureReturned finishes it.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            released = true;
            if (!updatingTexture) {
                releaseInternal();
            }
        } else {
            final CountDownLatch barrier = new CountDownLatch(1);
            // Front of the queue puts the flag ahead of pending deliveries; the caller waits up to
            // 1000 ms for the flag only, not for the GL release.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    released = true;
                    barrier.countDown();
                    if (!updatingTexture) {
                        releaseInternal();
                    }
                }
            });
            ThreadUtils.awaitWithTimeoutUninterruptibly(barrier, 1000L);
            ALog.d("SurfaceTextureHelper", "dispose() done");
        }
    }

    private static class TextureDrawer {


        private static final FloatBuffer vertexCoords = GlUtil.createFloatBuffer(new float[] {
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f,});

        /**
         * 普通状态时的纹理坐标
         */
        private static final FloatBuffer texCoords = GlUtil.createFloatBuffer(new float[] {
                0.0f, 0.0f,   1.0f, 0.0f,
                0.0f, 1.0f,   1.0f, 1.0f});

        private EglCore eglCore;
        private GlShaderProgram shaderProgram;
        private boolean released;

        synchronized void release() {
            released = true;
            eglCore.makeCurrent();
            shaderProgram.release();
            eglCore.release();
        }
    }

}
