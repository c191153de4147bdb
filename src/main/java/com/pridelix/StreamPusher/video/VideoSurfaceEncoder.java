/*
 * Encodes video with MediaCodec by drawing frames into the codec's input Surface through EGL, and
 * delivers the H.264 or H.265 output to the frame callbacks. Producers push frames through
 * frameListener into frameQueue. Each encodeFrame call polls one frame, sets up an EGL surface
 * suited to its type on first use (1 packed YUV bytes, 2 TextureFrame, 3 RenderFrame), drains all
 * pending encoder output, then draws the frame. Draining inspects the leading NAL header to drop
 * output until a key frame has been seen and to mark key frames. The codec and GL objects are
 * created in onThreadStart and released in onThreadStop under codecLock; stop unhooks the producer
 * and returns pending payloads.
 */
package com.pridelix.StreamPusher.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.frame.TextureFrame;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglSurface;
import com.pridelix.StreamPusher.rtc.GlUtil;
import com.pridelix.StreamPusher.rtc.Renderer;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.rtc.YuvDrawer;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(18)
public class VideoSurfaceEncoder extends Encoder {

    private static final String LOG_TAG        = "VideoSurfaceEncoder";

    /**
     * Set and cleared under codecLock in createCodec and releaseCodec. It stays null if creation
     * failed, and then onThreadStart does not install the frame handler.
     */
    protected MediaCodec codec                  = null;
    protected MediaCodec.BufferInfo bufferInfo  = new MediaCodec.BufferInfo();
    protected SPSurfaceView surfaceView         = null;
    protected EncodeConfig config               = null;
    protected ByteBuffer[] inputBuffers         = null;
    /**
     * Indexed by the index that dequeueOutput returns, and refreshed when the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    protected ByteBuffer[] outputBuffers        = null;
    /**
     * Set to true at first, after an EGL context change and after the codec is released, so the
     * next polled frame rebuilds the GL surface for its type.
     */
    private boolean needsSetup                  = true;
    private VideoMagicFilter filterRenderer     = null;
    private Surface inputSurface;
    // frames are dropped until the encoder emits its first key frame
    private boolean waitingKeyFrame = true;
    /**
     * Filled by frameListener on the producer side, polled by encodeFrame and emptied by stop.
     */
    protected ConcurrentLinkedQueue<AudioBuffer> frameQueue = null;
    private EglSurface glSurface;
    private YuvDrawer shaderProgram;
    /**
     * The Y, U and V staging buffers are allocated once, sized from config when the first YUV
     * frame arrives, and reused for every later frame.
     */
    private ByteBuffer yBuffer                  = null;
    private ByteBuffer uBuffer                  = null;
    private ByteBuffer vBuffer                  = null;
    private int[] textures                      = null;
    private final Renderer.YuvRenderer yuvRenderer  = new Renderer.YuvRenderer();
    /**
     * Context of the last set-up texture frame; resetOnEglContextChange compares each incoming
     * texture frame against it.
     */
    private EGLContext eglContext               = null;
    protected final Object codecLock            = new Object();

    public VideoSurfaceEncoder(EncodeConfig config, SPSurfaceView surfaceView) {
        super();
        threadName = "VideoSurfaceEncoder";
        this.config = config;
        this.surfaceView = surfaceView;
        frameQueue = new ConcurrentLinkedQueue<AudioBuffer>();
    }

    /**
     * Returns the codec's index or status. On IllegalStateException it returns -1, the value of
     * MediaCodec.INFO_TRY_AGAIN_LATER, so the caller handles a failure like "no output yet". The
     * error report is given a 2000 ms interval.
     */
    private int dequeueOutput(long timeoutUs) {
        int outputBufferIndex = -1;
        try {
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e(LOG_TAG, "dequeueOutputBuffer Exception ", e);
            ErrorReporter
                    .create(3345)
                    .setMessage("Video encoding failed")
                    .setInterval(2000L)
                    .post();
        }
        return outputBufferIndex;
    }

    /**
     * Splits a packed I420 array into three planes. Example for 640x480: Y is 307200 bytes at
     * offset 0, U is 76800 bytes at offset 307200, V is 76800 bytes at offset 384000, with strides
     * 640, 320 and 320.
     */
    private VideoRenderer.RenderFrame toYuvRenderFrame(AudioBuffer frame) {
        int width = config.width;
        int height = config.height;
        int yBufferOffset = 0;
        int yBufferSize = width * height;
        int uBufferSize = width * height / 4;
        int vBufferSize = width * height / 4;

        if (yBuffer == null) {
            yBuffer = ByteBuffer.allocateDirect(yBufferSize);
        }

        if (uBuffer == null) {
            uBuffer = ByteBuffer.allocateDirect(uBufferSize);
        }

        if (vBuffer == null) {
            vBuffer = ByteBuffer.allocateDirect(vBufferSize);
        }

        // Each put starts at position 0 because the previous call rewound the buffers. The rewinds
        // below leave the planes readable from their start.
        yBuffer.put(frame.getData(), yBufferOffset, yBufferSize);
        int uBufferOffset = yBufferOffset + yBufferSize;
        uBuffer.put(frame.getData(), uBufferOffset, uBufferSize);
        int vBufferOffset = uBufferOffset + uBufferSize;
        vBuffer.put(frame.getData(), vBufferOffset, vBufferSize);

        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int strides[] = {width, width / 2, width / 2};
        ByteBuffer[] planes = new ByteBuffer[3];
        planes[0] = yBuffer;
        planes[1] = uBuffer;
        planes[2] = vBuffer;

        VideoRenderer.RenderFrame renderFrame = new VideoRenderer.RenderFrame();
        renderFrame.set(width, height, 0, strides, planes, null);

        return renderFrame;
    }

    private void releaseOutput(int outputBufferIndex, boolean render) {
        try {
            // drainEncoderOutput passes render as false, so the buffer goes back to the codec
            // without being rendered.
            codec.releaseOutputBuffer(outputBufferIndex, render);
        } catch (IllegalStateException e) {
            ALog.e(LOG_TAG, "releaseOutputBuffer Exception ", e);
        }
    }

    /**
     * Only texture frames carry a context. When it differs from the stored one, including when the
     * stored one is null after stop, every GL object tied to the old context is released and
     * needsSetup is raised. The new context is recorded later, in setupRenderer.
     */
    private void resetOnEglContextChange(EGLContext eglContext) {
        if (!eglContext.equals(this.eglContext)) {
            ALog.i(LOG_TAG, "mEglContext changed : " + this.eglContext + " --> " + eglContext);
            if (filterRenderer != null) {
                filterRenderer.release();
                filterRenderer = null;
            }

            if (shaderProgram != null) {
                shaderProgram.release();
                shaderProgram = null;
            }

            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
                textures = null;
            }

            if (glSurface != null) {
                glSurface.release();
                glSurface = null;
            }

            needsSetup = true;
        }
    }


    /**
     * Depends on glSurface and shaderProgram from the type 1 branch of setupRenderer. The three
     * plane textures are created once and reused. The frame is drawn at config size, and
     * swapBuffers submits it to the codec's input surface. A RuntimeException is logged and only
     * that frame is lost.
     */
    private void drawYuv(VideoRenderer.RenderFrame frameInfo) {
        try {
            glSurface.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (textures == null) {
                textures = new int[3];
                for (int i = 0; i < 3; i++)
                    textures[i] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }

            yuvRenderer.uploadYuvData(textures, frameInfo.width, frameInfo.height, frameInfo.yuvStrides, frameInfo.yuvPlanes);
            shaderProgram.drawYuv(textures, frameInfo.samplingMatrix, 0, 0, config.width, config.height);
            glSurface.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e(LOG_TAG, "drawYuv failed", e);
        }
    }

    /**
     * Flip state and size are reapplied before every draw, so each frame's flipped flag takes
     * effect on its own. Errors are logged instead of stopping the encode loop.
     */
    private void drawByFilter(int textureId, boolean isFlip) {
        try {
            filterRenderer.setFlipped(isFlip);
            filterRenderer.onSizeChanged(config.width, config.height, config.width, config.height);
            filterRenderer.draw(textureId);
            glSurface.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e(LOG_TAG, "drawByFilter failed", e);
        }
    }

    /**
     * Each branch creates an EGL surface on the codec's inputSurface. Type 1 uses no shared
     * context, type 2 shares the frame's context and stores it for later comparison, and type 3
     * shares the surface view's context. The filter renderer is created only once. An unknown
     * type, a missing TextureFrame, or a null surface view builds nothing.
     */
    private void setupRenderer(AudioBuffer frame) {
        switch (frame.type) {
            case 1: // YUV frame
                glSurface = new EglSurface(null, EglCore.CONFIG_RECORDABLE);
                glSurface.createSurface(inputSurface);
                glSurface.makeCurrent();
                // An unpack alignment of 1 lets plane rows whose width is not a multiple of 4
                // upload without padding. For example, the 90-byte chroma rows of a 180-pixel-wide
                // frame.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                shaderProgram = new YuvDrawer();
                break;
            case 2: // texture frame
                if (frame.payload != null && frame.payload instanceof TextureFrame) {
                    eglContext = ((TextureFrame) frame.payload).eglContext;
                    glSurface = new EglSurface(new EglSurface.EglContextHolder(eglContext), EglCore.CONFIG_RECORDABLE);
                    glSurface.createSurface(inputSurface);
                    glSurface.makeCurrent();
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    if (filterRenderer == null) {
                        filterRenderer = new VideoMagicFilter(config);
                        filterRenderer.init();
                        filterRenderer.onSizeChanged(config.width, config.height, config.width, config.height);
                    }
                } else {
                    eglContext = null;
                    ALog.e(LOG_TAG, "frame not found TextureFrame instance");
                }
                break;
            case 3: // render frame
                if (surfaceView != null) {
                    glSurface = new EglSurface((EglSurface.EglContextHolder) surfaceView.getEglContext(), EglCore.CONFIG_RECORDABLE);
                    glSurface.createSurface(inputSurface);
                    glSurface.makeCurrent();
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    if (filterRenderer == null) {
                        filterRenderer = new VideoMagicFilter(config);
                        filterRenderer.init();
                        filterRenderer.onSizeChanged(config.width, config.height, config.width, config.height);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands each pending payload back to its owner: texture frames go to their listener and render
     * frames to renderFrameDone. YUV frames have nothing to return. The loop stops at the first
     * null poll.
     */
    private void drainFrameQueue() {
        AudioBuffer frame;
        do {
            frame = frameQueue.poll();
            if (frame != null && frame.payload != null) {
                switch (frame.type) {
                    case 2:
                        ((TextureFrame) frame.payload).listener.onRelease((TextureFrame) frame.payload);
                        break;
                    case 3:
                        VideoRenderer.renderFrameDone((VideoRenderer.RenderFrame) frame.payload);
                        break;
                }
            }
        } while (frame != null);
    }

    /**
     * Returns true when an output was consumed, whether emitted or skipped as config data while
     * waiting, and false when nothing was available or the output was rejected. encodeFrame loops
     * on this until it returns false. Each call takes a width*height byte buffer and waits up to
     * 2000 microseconds.
     */
    private boolean drainEncoderOutput() {
        AudioBuffer encodeFrame = AudioBuffer.obtain(config.width * config.height);
        byte[] outBuffer = encodeFrame.getData();
        int outputBufferIndex = dequeueOutput(2000);
        int outSize = 0;

        if (outputBufferIndex >= 0) {
            ByteBuffer byteBuffer = outputBuffers[outputBufferIndex];

            byteBuffer.position(bufferInfo.offset);
            int fromOffset = 0;
            byteBuffer.get(outBuffer, fromOffset, bufferInfo.size);
            outSize += bufferInfo.size;

            releaseOutput(outputBufferIndex, false);
        }

        // These statuses are negative, so they never reach the copy branch above. outSize stays 0
        // and the call returns false.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            outputBuffers = codec.getOutputBuffers();
        else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            ALog.e(LOG_TAG, codec.getOutputFormat().toString());

        encodeFrame.setSize(outSize);
        if (outSize == 0) {
            encodeFrame.release();
            return false;
        }

        // Check 0x00000001
        int naluType           = 0;
        int type00000001Offset = -1;
        // Only the very start of the output is checked for a start code, first the 4-byte form,
        // then the 3-byte form below.
        if (outBuffer[0] == 0 && outBuffer[1] == 0 && outBuffer[2] == 0 && outBuffer[3] == 1)
            type00000001Offset = 0;

        // H.264 keeps the low 5 bits as NAL type, H.265 uses the whole header byte
        if (type00000001Offset != -1) {
            // Example: for H.264 a header byte 0x65 masks to 0x65 & 0x1F = 5, which the code
            // treats as IDR. For H.265 a byte 0x26 is kept whole as 38. The comparisons below use
            // these values.
            if (config.codecType == 0)
                naluType = (int) (outBuffer[type00000001Offset + 4] & 0x1F);
            else
                naluType = (int) (outBuffer[type00000001Offset + 4] & 0xFF);
        }

        if (type00000001Offset == -1) {
            // Check 0x000001
            if (outBuffer[0] == 0 && outBuffer[1] == 0 && outBuffer[2] == 1)
                type00000001Offset = 0;

            if (type00000001Offset != -1) {
                if (config.codecType == 0)
                    naluType = (int) (outBuffer[type00000001Offset + 3] & 0x1F);
                else
                    naluType = (int) (outBuffer[type00000001Offset + 3] & 0xFF);
            }
        }

        if (type00000001Offset == -1) {
            ALog.e(LOG_TAG, "NAL units are not preceeded by 0x00000001");
            ErrorReporter
                    .create(3345)
                    .setMessage("Video encoding failed")
                    .send();
            return false;
        }

        if (config.codecType == 0) {
            // When the first unit is type 6, 7 or 8, the code scans from index 3 for a 3-byte
            // start code followed by type 5. If one is found, the key-frame wait ends and the
            // whole output counts as a key frame. If none is found while still waiting, the output
            // is released but true is returned, so draining continues.
            if (naluType == 6 || naluType == 7 || naluType == 8) {
                boolean searchIDR = false;
                if (outBuffer.length >= 3) {
                    for (int i = 3; i < outBuffer.length - 3 - 1; i++) {
                        if (outBuffer[i] == 0 && outBuffer[i + 1] == 0 && outBuffer[i + 2] == 1) {
                            if ((outBuffer[i + 3] & 0x1F) == 5) {
                                // Found IDR
                                searchIDR = true;
                                ALog.i(LOG_TAG, "find key frame after type = " + naluType);
                                break;
                            }
                        }
                    }
                }

                if (searchIDR) {
                    waitingKeyFrame = false;
                    naluType = 5;
                }

                if (waitingKeyFrame) {
                    ALog.d(LOG_TAG, "SPS or PPS present in the stream.");
                    encodeFrame.release();
                    return true;
                }
            } else if (naluType == 5)
                waitingKeyFrame = false;
        } else {
            // For H.265 headers 64, 66 or 68, output shorter than 75 bytes is released and false
            // is returned, which also ends the drain loop. Otherwise, like 38 or 40, it ends the
            // key-frame wait.
            if (naluType == 64 || naluType == 66 || naluType == 68) {
                ALog.d(LOG_TAG, "SPS or PPS present in the stream.");
                if (outSize < 75) {
                    encodeFrame.release();
                    return false;
                }
                waitingKeyFrame = false;
            } else if (naluType == 38 || naluType == 40) {
                waitingKeyFrame = false;
            }
        }

        if (waitingKeyFrame) {
            ALog.d(LOG_TAG, "waiting key frame");
            encodeFrame.release();
        } else {
            // For H.265, 64 counts as a key frame only when outSize exceeds 80. The frame is
            // stamped with elapsedMillis and passed, as the same buffer object, to
            // secondaryCallback first and then outputCallback.
            boolean isKeyFrame;
            if (config.codecType == 0)
                isKeyFrame = naluType == 5;
            else
                isKeyFrame = (naluType == 38 || (naluType == 64 && outSize > 80) || naluType == 40 || naluType == 42);

            encodeFrame.type = isKeyFrame ? 1 : 0;
            encodeFrame.timestamp = elapsedMillis();
            if (secondaryCallback != null)
                secondaryCallback.onFrame(encodeFrame);

            if (outputCallback != null)
                outputCallback.onFrame(encodeFrame);
        }
        return true;
    }

    @Override
    public synchronized boolean isReady() {
        // Answers by building a new VideoHwEncoder from the same config on every call.
        return new VideoHwEncoder(config).isReady();
    }

    @Override
    public synchronized void start() {
        ALog.d(LOG_TAG, "start ...");
        super.start();
    }

    @Override
    public synchronized void stop() {
        super.stop();

        // The handler is removed after the base stop so no new frames are queued. Pending payloads
        // are then returned, and the stored context is cleared so the next texture frame forces a
        // GL rebuild.
        if (processor != null)
            processor.setFrameHandler((FrameProcessor.FrameHandler) null);

        drainFrameQueue();
        eglContext = null;
    }

    @Override
    protected void onThreadStart() {
        createCodec();
        // The handler is installed only when the codec was created. frameListener's dropFrames is
        // set to true before installing it.
        if (processor != null && codec != null) {
            frameListener.dropFrames = true;
            processor.setFrameHandler(frameListener);
        }
    }

    @Override
    protected void onThreadStop() {
        releaseCodec();
        // A restart creates a new input surface, so the EGL surface must be rebuilt on the next
        // frame.
        needsSetup = true;
    }

    @Override
    protected void encodeFrame() {
        // When debugEnabled is set, config.bitrate is pushed to the running codec once through
        // setParameters (API 19+) and the flag is cleared.
        if (debugEnabled && codec != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Bundle bundle = new Bundle();
                bundle.putInt("video-bitrate", config.bitrate);
                codec.setParameters(bundle);
            } else
                ALog.i(LOG_TAG, "Ignore adjust video bitrate,This functionality is only available on Android API 19+");

            debugEnabled = false;
        }

        AudioBuffer frame = frameQueue.poll();
        // With an empty queue, the call sleeps 1 ms and returns without touching GL or the codec.
        if (frame == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ignore) {
            }
            return;
        }

        // The context check runs before setup so that a changed context causes a rebuild in this
        // same call.
        if (frame.type == 2)
            resetOnEglContextChange(((TextureFrame) frame.payload).eglContext);

        if (needsSetup) {
            setupRenderer(frame);
            needsSetup = false;
        }

        // Drain the output of the encoder
        while (drainEncoderOutput()) ;

        // Payloads are returned right after drawing: textures to their listener and render frames
        // through renderFrameDone. The queue's AudioBuffer is then released.
        switch (frame.type) {
            case 1:
                drawYuv(toYuvRenderFrame(frame));
                break;
            case 2: {
                final TextureFrame textureFrame = (TextureFrame) frame.payload;
                drawByFilter(textureFrame.textureId, false);
                textureFrame.listener.onRelease(textureFrame);
                break;
            }
            case 3: {
                final VideoRenderer.RenderFrame renderFrame = (VideoRenderer.RenderFrame) frame.payload;
                drawByFilter(renderFrame.textureId, renderFrame.flipped);
                VideoRenderer.renderFrameDone(renderFrame);
                break;
            }
        }
        frame.release();
    }

    /**
     * A key frame interval of 1 asks for one key frame per second. CBR is set only when enabled
     * and on API 21+. COLOR_FormatSurface matches feeding input through createInputSurface, which
     * MediaCodec requires between configure and start.
     */
    protected void createCodec() {
        ALog.d(LOG_TAG, "createCodec ...");

        // codecType 0 selects H.264, anything else H.265
        MediaFormat mediaFormat = null;
        if (config.codecType == 0)
            mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
        else
            mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, config.width, config.height);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        if (config.cbrEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        synchronized (codecLock) {
            if (codec == null) {
                try {
                    if (config.codecType == 0)
                        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    else
                        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);

                    codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    inputSurface = codec.createInputSurface();
                    codec.start();
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                } catch (Exception e) {
                    ALog.e(LOG_TAG, "MediaCodec.createEncoderByType Exception ", e);
                    // On any failure, a partly created codec is released and left null, so
                    // onThreadStart does not install the frame handler, and error 3343 is
                    // reported.
                    if (codec != null) {
                        codec.release();
                        codec = null;
                    }
                    ErrorReporter
                            .create(3343)
                            .setMessage("create video encoder exception")
                            .send();
                }
            }
        }
    }

    protected void releaseCodec() {
        ALog.d(LOG_TAG, "releaseCodec ...");

        // Codec stop or release errors are only logged, and codec is nulled in every case. GL
        // objects and the input surface are freed under the same lock.
        synchronized (codecLock) {
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    ALog.e(LOG_TAG, "stop exception ", e);
                }
                codec = null;
            }

            if (filterRenderer != null) {
                filterRenderer.release();
                filterRenderer = null;
            }

            if (shaderProgram != null) {
                shaderProgram.release();
                shaderProgram = null;
            }

            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
                textures = null;
            }

            if (glSurface != null) {
                glSurface.release();
                glSurface = null;
            }

            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        }
    }

    @Override
    protected void onBitrateChange(int bitrate) {
        super.onBitrateChange(bitrate);
        // The new bitrate is written into config, so both the running codec update in encodeFrame
        // and a later createCodec use it.
        config.bitrate = bitrate;
        enableDebug();
    }

    /**
     * Called on the producer side. When a YUV frame arrives with 2 or more frames queued, the
     * oldest frame of any type is polled and released before the offer. With only YUV input, the
     * queue never grows past 2.
     */
    FrameProcessor.FrameHandler frameListener = new FrameProcessor.FrameHandler() {
        @Override
        public void onFrame(AudioBuffer frame) {
            // Keep at most one pending YUV frame in the queue
            if (frame.type == 1 && frameQueue.size() > 1) {
                ALog.e(LOG_TAG, "Drop yuv frame !");
                frameQueue.poll().release();
            }
            frameQueue.offer(frame);
        }
    };
}
