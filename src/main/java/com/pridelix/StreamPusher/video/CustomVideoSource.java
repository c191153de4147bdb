/*
 * Takes frames in through acceptFrame and passes them on as I420 buffers to a primary and a
 * secondary FrameHandler. Buffers of type 0 and 1 are passed straight on, after the running and
 * rate checks. Type 2 buffers carry a texture id. It is wrapped in a pooled TextureFrame bound to
 * the caller's current EGL context and posted to a private worker thread. There, handleMessage
 * either gives the TextureFrame to a primary handler that has dropFrames set, or renders the
 * texture to RGBA (through an ImageReader surface or an offscreen renderer) and converts it to
 * I420. Texture frames are dropped until the worker has processed message 0.
 */
package com.pridelix.StreamPusher.video;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.frame.TextureFrame;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglSurface;
import com.pridelix.StreamPusher.rtc.ThreadUtils;
import com.pridelix.StreamPusher.rtc.OesRenderer;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.FrameAbandoner;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implementing Handler.Callback makes this object the message handler of its own worker thread, so
 * handleMessage runs there while acceptFrame runs on the producer's thread.
 */
public class CustomVideoSource extends FrameProcessor implements Handler.Callback {
    private EncodeConfig config;
    /**
     * A 4x4 identity used as the texture transform on the offscreen path, so texture coordinates
     * are used unchanged.
     */
    private final static float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /**
     * Upper bound on TextureFrames created; with 1, a texture frame that arrives while the only
     * one is still in use and the pool is empty is dropped in acceptFrame.
     */
    private int maxCachedFrames = 1;
    /**
     * Built from config.frameRate; acceptFrame drops any input for which shouldDrop returns true.
     */
    private FrameAbandoner frameLimiter = null;

    /**
     * Context of the thread that last delivered a type 2 frame; TextureFrames bound to any other
     * context are freed in releaseTextureFrame instead of being pooled.
     */
    private EGLContext eglContext = null;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * TextureFrames whose reference count reached zero, reused by acceptFrame before a new one is
     * created.
     */
    private ConcurrentLinkedQueue<TextureFrame> texturePool = null;
    private TextureFrame.ReleaseListener frameReleaser = null;
    /**
     * Raised when acceptFrame creates a TextureFrame, lowered when releaseTextureFrame frees one,
     * and reset to zero in pause.
     */
    private int cachedFrameCount = 0;
    /**
     * Set on the worker thread by message 0; until then acceptFrame returns false for type 2
     * frames.
     */
    private boolean handlerReady = false;
    private boolean running = false;

    /**
     * Cleared when the ImageReader callback throws, after which renderFrame takes the offscreen
     * path.
     */
    private boolean useImageReader = true;
    private ImageReader imageReader = null;
    private Surface surface = null;
    private EglSurface eglHelper = null;
    private VideoMagicFilter filter = null;
    private YuvConvertor yuvConverter = null;
    /**
     * Full-size Y plane plus quarter-size U and V planes, e.g. 1280x720 gives 921600 + 2 * 230400
     * = 1382400 bytes.
     */
    private int frameSizeI420 = 0;

    // 离  屏  渲  染 ， 最  终  画  面  生  成
    private int rgbaSize = 0;
    private ByteBuffer pixelBuffer = null;
    private OesRenderer offscreenRenderer = null;


    /**
     * Byte sizes are taken from config once here. The release listener sends a TextureFrame's
     * release back into releaseTextureFrame, which pools the frame or frees it.
     */
    public CustomVideoSource(EncodeConfig config) {
        this.config = config;
        this.frameSizeI420 = config.width * config.height * 3 / 2;
        this.rgbaSize = config.width * config.height * 4;
        this.frameLimiter = new FrameAbandoner(config.frameRate);
        this.texturePool = new ConcurrentLinkedQueue<TextureFrame>();
        this.frameReleaser = new TextureFrame.ReleaseListener() {
            @Override
            public void onRelease(TextureFrame frame) {
                releaseTextureFrame(frame);
            }
        };
    }

    /**
     * Takes the ImageReader path on API 19 and up while useImageReader holds, otherwise reads
     * pixels back offscreen; only the offscreen path uses the timestamp passed here, since the
     * ImageReader path takes it from the Image.
     */
    private void renderFrame(int textureId, long timestamp) {
        if (Build.VERSION.SDK_INT >= 19 && useImageReader) {
            drawWithImageReader(textureId, false);
        } else {
            drawOffscreen(textureId, IDENTITY_MATRIX, timestamp, false);
        }
    }

    /**
     * On the first call this creates the RGBA ImageReader, an EGL surface on its Surface that
     * shares eglContext, and the filter. Later calls reuse them. If config width or height differs
     * from the reader, the EGL surface, reader and Surface are released and the method calls
     * itself once to rebuild them at the new size. The drawn frame comes back later,
     * asynchronously, in onImageAvailable.
     */
    private void drawWithImageReader(int textureId, final boolean flipped) {
        if (imageReader == null) { // 无  ImageReader  对  象  ，创  建  屏  幕  渲  染  、滤  镜  和  化  图器  对  象  并  编  码
            // create image reader
            imageReader = ImageReader.newInstance(config.width, config.height, PixelFormat.RGBA_8888, 2);
            surface = imageReader.getSurface();
            if (yuvConverter == null) {
                yuvConverter = new YuvConvertor();
            }
            // 设  置  图  像  到  达  （  capture  完  成  ）事  件  监  听
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        // Any exception in this block clears useImageReader, so later frames go
                        // through drawOffscreen.
                        final Image image = imageReader.acquireNextImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // Rows may be padded beyond width * 4 bytes, so the converter is given the
                        // real row stride.
                        int rowStride = image.getPlanes()[0].getRowStride();
                        if (buffer != null) {
                            // Image timestamps are in nanoseconds; two divisions by 1000 give
                            // milliseconds, e.g. 5000000000 ns becomes 5000.
                            long newPts = image.getTimestamp() / 1000 / 1000;
                            AudioBuffer buf = AudioBuffer.obtain(frameSizeI420);
                            buf.setLength(frameSizeI420);
                            // yuv format
                            yuvConverter.convertABGRToYUVI420(buffer, buf.getData(), rowStride, config.width, config.height);
                            buf.timestamp = newPts;
        buf.type = 1;
                            buf.type = 1;
                            // The secondary handler gets the buffer first, then the primary one
                            // unless it set dropFrames; both receive the same buffer object.
                            if (secondaryHandler != null) {
                                secondaryHandler.onFrame(buf);
                            }
                            if (frameHandler != null && !frameHandler.dropFrames) {
                                frameHandler.onFrame(buf);
                            }
                        }
                        image.close();
                    } catch (Exception e) {
                        useImageReader = false;
                        e.printStackTrace();
                    }
                }
            }, null);

            // The EGL surface shares eglContext so the caller's texture id can be sampled here; it
            // must be current before the filter is built and drawn.
            eglHelper = new EglSurface(new EglSurface.EglContextHolder(eglContext), EglCore.defaultConfig);
            eglHelper.setSurface(surface);
            eglHelper.makeCurrent();

            if (filter == null) {
                filter = new VideoMagicFilter(config);
                filter.init();
                filter.onSizeChanged(config.width, config.height, config.width, config.height);
            }
        } else {
            // change resolution
            if (config.width != imageReader.getWidth() || config.height != imageReader.getHeight()) {
                if (this.eglHelper != null) {
                    this.eglHelper.release();
                    this.eglHelper = null;
                }
                if (this.imageReader != null) {
                    this.imageReader.close();
                    this.imageReader = null;
                }
                if (this.surface != null) {
                    this.surface.release();
                    this.surface = null;
                }
                drawWithImageReader(textureId, flipped);
                return;
            }
            // Made current again on every frame before the filter draws into it.
            this.eglHelper.makeCurrent();
        }
        drawFilter(textureId, flipped);
    }

    /**
     * Renders the texture through texMatrix into a reused direct RGBA buffer of rgbaSize bytes and
     * converts it into a pooled I420 AudioBuffer stamped with newPts. The buffer goes to the
     * secondary handler, then to the primary one. The renderer is created on the first call with
     * the eglContext current at that time.
     */
    private void drawOffscreen(int textureId, float[] texMatrix, long newPts,
                               final boolean flipped) {
        if (this.pixelBuffer == null) {
            pixelBuffer = pixelBuffer = ByteBuffer.allocateDirect(this.rgbaSize);
        }
        // Rewound before the renderer writes and again before the converter reads, so both start
        // at byte 0.
        this.pixelBuffer.rewind();
        if (this.offscreenRenderer == null) {
            this.offscreenRenderer = new OesRenderer(new EglSurface.EglContextHolder(eglContext), flipped);
        }
        this.offscreenRenderer.setMirrored(flipped);
        this.offscreenRenderer.convert(this.pixelBuffer, this.config.width, this.config.height, this.config.width, textureId, texMatrix);
        this.offscreenRenderer.swapBuffers();
        if (this.yuvConverter == null) {
            this.yuvConverter = new YuvConvertor();
        }
        this.pixelBuffer.rewind();
        AudioBuffer buf = AudioBuffer.obtain(this.frameSizeI420);
        buf.setLength(this.frameSizeI420);
        this.yuvConverter.convertABGRToI420(this.pixelBuffer.array(), buf.getData(), this.rgbaSize, this.config.width, this.config.height, this.config.width, this.config.height);
        buf.timestamp = newPts;
        buf.type = 1;
        if (secondaryHandler != null) {
            secondaryHandler.onFrame(buf);
        }
        if (this.frameHandler != null && !this.frameHandler.dropFrames) {
            this.frameHandler.onFrame(buf);
        }
    }

    /**
     * onSizeChanged is called on every frame but recomputes only when a size differs. A
     * RuntimeException while drawing is logged, and endFrame still runs, so the frame is finished
     * either way.
     */
    private void drawFilter(int textureId, final boolean flipped) {
        try {
            filter.setFlipped(flipped);
            filter.onSizeChanged(config.width, config.height, config.width, config.height);
            filter.draw(textureId);
            eglHelper.beginFrame();
        } catch (RuntimeException e) {
            ALog.e("CustomVideoSource", "drawByFilter failed", e);
        }
        eglHelper.endFrame();
    }

    /**
     * Frees the texture and lowers cachedFrameCount when the frame's context differs from
     * eglContext, when running is false, or when cachedFrameCount exceeds maxCachedFrames.
     * Otherwise it drops one reference and returns the frame to the pool once the count reaches
     * zero. Called from the frame's release listener, from handleMessage after rendering and from
     * resume.
     */
    public void releaseTextureFrame(TextureFrame frame) {
        if (!frame.eglContext.equals(eglContext)
                || (!running || cachedFrameCount > maxCachedFrames)) { // 消  费  出  现  问  题  或  已  报  停  止  ，释  放  掉  纹  理  缓  存
            frame.release();
            --cachedFrameCount;
            ALog.i("CustomVideoSource", "release TextureFrame, new count is : " + cachedFrameCount);
            ALog.i("CustomVideoSource", "returnTextureFrame mEglContext changed  : " + frame.eglContext
                    + " --> " + eglContext);
        } else {
            if (frame.refCount.decrementAndGet() <= 0) { // 引  用  计  数  归  零  ，放  回  缓  存  池
                // Clamps the count to zero, so a frame released more often than it was retained
                // starts from zero when it is reused.
                frame.refCount.set(0);
                texturePool.offer(frame);
            }
        }
    }

    /**
     * Under lock, the rate limiter is reset to the current config.frameRate whenever a new
     * consumer is set.
     */
    @Override
    public void setFrameHandler(FrameProcessor.FrameHandler dataListener) {
        ALog.d("CustomVideoSource", "setDataListener " + dataListener);
        synchronized (lock) {
            // 限  流  设  置
            frameLimiter.setTargetFrameRate(config.frameRate);
            frameHandler = dataListener;
        }
        ALog.d("CustomVideoSource", "setDataListener done ...");
    }

    /**
     * Synchronized against pause and resume. Returns false and recycles the buffer when not
     * running, when rate-limited or when no handler is set. For type 2 it returns false without
     * recycling while the worker is not ready or no TextureFrame can be had.
     */
    @Override
    public synchronized boolean acceptFrame(AudioBuffer obj) {
        // 资  源  验  证
        if (!running || frameLimiter.shouldDrop()) {
            obj.recycle();
            return false;
        }
        if (frameHandler == null && secondaryHandler == null) {
            obj.recycle();
            return false;
        }
        switch (obj.type) {
            case 0:
            case 1: {
                // 生  产  YUV  数  据  ，扔  给  编  码
                if (secondaryHandler != null) {
                    secondaryHandler.onFrame(obj);
                }
                if (frameHandler != null) {
                    frameHandler.onFrame(obj);
                }
            }
            break;

            case 2: {
                // The caller's current context is adopted so later TextureFrames and EGL surfaces
                // are made against it; pooled frames from an older context are freed by
                // releaseTextureFrame.
                EGLContext ctx = EGL14.eglGetCurrentContext();
                if (ctx == null) {
                    throw new RuntimeException("there is  no android.opengl.EGLContext(EGL14 context) in current thread");
                }
                if (!ctx.equals(eglContext)) {
                    ALog.i("CustomVideoSource", "input(Frame frame) mEglContext changed : " + eglContext + " --> " + ctx);
                    eglContext = ctx;
                }
                // 显  示  工  作  线  程  准  备  完  成
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("CustomVideoSource") {
                        @Override
                        public void run() {
                            super.run();
                            Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                        }
                    };
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper(), this);
                    handler.sendEmptyMessage(0); // 开  始  准  备  GPU  显  示  资  源
                }
                if (!handlerReady) { // 显  示  资  源  尚未  准  备  完  成  ，直  接  丢  弃  该  帧
                    return false;
                }
                TextureFrame texFrame = texturePool.poll(); // 已  生  成  的  纹  理  源
                if (texFrame == null) {
                    if (cachedFrameCount >= maxCachedFrames) {
                        // cached TextureFrame has reached max count , ignore this frame
                        ALog.i("CustomVideoSource", "cached TextureFrame count has reached max count, ignore this frame, current cached count is : "+ cachedFrameCount);
                        return false;
                    } else {
                        texFrame = new TextureFrame(eglContext);
                        texFrame.init();
                        texFrame.listener = frameReleaser;
                        cachedFrameCount++;
                        ALog.i("CustomVideoSource", "cach new TextureFrame new count is : " + cachedFrameCount);
                    }
                }
                // A pooled frame may come from an earlier call, so its context, size and texture
                // id are set again each time.
                texFrame.eglContext = eglContext;
                texFrame.setOutputSize(config.width, config.height);
                texFrame.setTextureId((Integer) obj.payload);
                // payload now holds the TextureFrame, which handleMessage casts back on the worker
                // thread.
                obj.payload = texFrame;
                Message msg = handler.obtainMessage(0x1);
                msg.obj = obj;
                handler.sendMessage(msg);
            }
            return true;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void setSecondaryHandler(FrameProcessor.FrameHandler dataListener) {
        synchronized (lock) {
            secondaryHandler = dataListener;
        }
    }

    /**
     * Frees every pooled TextureFrame and sets cachedFrameCount to zero; frames still held by
     * consumers are not in the pool and are left alone.
     */
    @Override
    public synchronized void pause() {
        TextureFrame texFrame = null;
        while ((texFrame = texturePool.poll()) != null) { // 内  存  释  放
            texFrame.release();
        }
        this.running = true;
        this.cachedFrameCount = 0;
    }

    /**
     * Tears down the worker thread, pooled frames and every GL, ImageReader and buffer object, so
     * the next type 2 frame builds them again. handlerReady is cleared so acceptFrame stops
     * posting, and message 2 asks the thread to quit from its own looper before
     * ThreadUtils.quitThread is called.
     */
    @Override
    public synchronized void resume() { // 内  存  ，  GPU  资  源  ，设  备  硬  件  资  源回  收
        eglContext = null;
        running = false;
        if (handlerThread != null) {
            handlerReady = false;
            Message msg = handler.obtainMessage(0x2);
            msg.obj = handlerThread;
            handler.sendMessage(msg);
            ThreadUtils.quitThread(handlerThread);
            handlerThread = null;
            ALog.i("CustomVideoSource", "stop() TextureHandlerThread stoped");
        }

        // With running now false, releaseTextureFrame frees each frame instead of offering it
        // back, so this loop drains the pool instead of refilling it.
        TextureFrame texFrame = null;
        while ((texFrame = texturePool.poll()) != null) { // 内  存  释  放
            releaseTextureFrame(texFrame);
        }

        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }

        if (this.pixelBuffer != null) {
            this.pixelBuffer.clear();
            this.pixelBuffer = null;
        }

        if (this.eglHelper != null) {
            eglHelper.release();
            eglHelper = null;
        }

        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if (this.offscreenRenderer != null) {
            offscreenRenderer.release();
            offscreenRenderer = null;
        }

        ALog.i("CustomVideoSource", "stop() egl evironment released");
    }

    @Override
    public synchronized void initialize() {
        ALog.d("CustomVideoSource", "close ... " + this);
    }

    /**
     * Runs on the worker thread: message 0 marks it ready, 1 handles one texture frame, and 2
     * quits the thread passed in obj.
     */
    @Override
    //  显  示  线  程  处  理  消  息  ，生  产  纹  理  数  据  buffer  ，准  备  YUV  数  据
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x0:
                handlerReady = true;
                break;

            case 0x1:
                AudioBuffer buffer = (AudioBuffer) msg.obj;
                TextureFrame tex = (TextureFrame) buffer.payload;
                boolean interposed = false;
                // A primary handler with dropFrames set receives the TextureFrame itself, with one
                // reference added for it. Otherwise, or whenever a secondary handler exists, the
                // texture is rendered with a temporary reference that releaseTextureFrame drops
                // again.
                if (frameHandler != null && frameHandler.dropFrames) { // 帧  投  递流  控
                    tex.refCount.incrementAndGet();
                    frameHandler.onFrame(buffer);
                } else {
                    interposed = true;
                }
                interposed = interposed || (secondaryHandler != null); // 有  信  号  接  收  端  监听
                if (interposed) { // 帧  未  被  投  递则  加  以  释  放
                    tex.refCount.incrementAndGet();
                    renderFrame(tex.textureId, buffer.timestamp);
                    releaseTextureFrame(tex);
                }
                // Drops the message's reference to the buffer once it has been handled.
                msg.obj = null;
                break;

            case 0x2:
                HandlerThread thread = (HandlerThread) msg.obj;
                thread.quit();
                break;

            default:
                return false;
        }
        return true;
    }
}
