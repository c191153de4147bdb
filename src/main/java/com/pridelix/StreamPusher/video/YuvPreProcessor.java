/*
 * Reads a rendered texture back to RGBA, converts it to I420 at config size and hands the three
 * planes to a PreProcessHandler. Later it uploads the same planes as textures and draws them
 * through a YuvTextureFilter to produce a texture id. onFrame fills the planes and processYuv
 * consumes them, so processYuv needs at least one onFrame before it. surfaceView must be set
 * before the first onFrame because the readback renderer uses its EGL context.
 */
package com.pridelix.StreamPusher.video;

import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import com.pridelix.StreamPusher.filter.base.YuvTextureFilter;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglSurface;
import com.pridelix.StreamPusher.rtc.GlUtil;
import com.pridelix.StreamPusher.rtc.OesRenderer;
import com.pridelix.StreamPusher.rtc.Renderer;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.rtc.YuvDrawer;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.utils.ALog;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class YuvPreProcessor {
    private static final String LOG_TAG             = "YuvPreProcessor";

    private EncodeConfig config                     = null;
    private int yuvSize                             = 0;
    private int rgbaSize                            = 0;
    private ByteBuffer rgbaBuffer                   = null;
    private ImageReader imageReader                 = null;
    private Surface surface                         = null;
    private boolean needsRender                     = true;
    private SPSurfaceView surfaceView               = null;
    private EglSurface eglSurface                   = null;
    private VideoMagicFilter magicFilter            = null;
    private SPManager.PreProcessHandler preProcessHandler = null;
    private ByteBuffer yBuffer                      = null;
    private ByteBuffer uBuffer                      = null;
    private ByteBuffer vBuffer                      = null;
    private OesRenderer renderer                    = null;
    private YuvConvertor convertor                  = null;
    private int[] textures                          = null;
    private final Renderer.YuvRenderer yuvRenderer      = new Renderer.YuvRenderer();
    private VideoRenderer.RenderFrame frameInfo     = new VideoRenderer.RenderFrame();
    private YuvTextureFilter filter                 = null;

    private RandomAccessFile dumpFileA              = null;
    private RandomAccessFile dumpFileB              = null;

    int planeCount                                  = 3;


    /**
     * Example for 1280x720: yuvSize is 1280*720*3/2 = 1382400 bytes and rgbaSize is 1280*720*4 =
     * 3686400 bytes. The RGBA buffer is allocated once here.
     */
    public YuvPreProcessor(EncodeConfig config) {
        this.config = config;
        yuvSize     = config.width * config.height * 3 / 2;
        rgbaSize    = config.width * config.height * 4;
        rgbaBuffer  = ByteBuffer.allocateDirect(rgbaSize);

        new YuvDrawer();
    }

    /**
     * The plane textures and the filter are created on the first call and sized from that frame.
     * Later frames keep that sizing. Returns 0 if GL throws.
     */
    private int drawYuvToTexture(VideoRenderer.RenderFrame frameInfo) {
        int textureId = 0;
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (textures == null) {
                textures = new int[3];
                for (int i = 0; i < 3; i++)
                    textures[i] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }

            yuvRenderer.uploadYuvData(textures, frameInfo.width, frameInfo.height, frameInfo.yuvStrides, frameInfo.yuvPlanes);
            if (filter == null) {
                filter = new YuvTextureFilter();
                filter.init();
                filter.onOutputSizeChanged(frameInfo.width, frameInfo.height);
                filter.onDisplaySizeChanged(frameInfo.width, frameInfo.height);
            }

            textureId = filter.drawTextures(textures);
        } catch (RuntimeException e) {
            ALog.e(LOG_TAG, "drawYuv failed", e);
        }

        return textureId;
    }

    /**
     * Both branches call renderAndConvert with the same arguments, so every frame is read back and
     * converted whatever needsRender and the SDK level are.
     */
    private void renderFrame(int texture, int texW, int texH, float[] transform, long timestampNs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && needsRender)
            renderAndConvert(texture, texW, texH, transform, timestampNs);
        else
            renderAndConvert(texture, texW, texH, transform, timestampNs);
    }

    /**
     * Uses the same I420 layout as the encoder: Y, then U, then V, with strides w, w/2 and w/2.
     * The heap buffers are allocated once and kept, because processYuv reads them later.
     */
    private void splitYuvPlanes(AudioBuffer frame, int width, int height) {
        int yBufferSize = width * height;
        int uBufferSize = width * height / 4;
        int vBufferSize = width * height / 4;

        if (yBuffer == null)
            yBuffer = ByteBuffer.allocate(yBufferSize);

        if (uBuffer == null)
            uBuffer = ByteBuffer.allocate(uBufferSize);

        if (vBuffer == null)
            vBuffer = ByteBuffer.allocate(vBufferSize);

        yBuffer.put(frame.getData(), 0, yBufferSize);
        int readLen = yBufferSize;

        uBuffer.put(frame.getData(), readLen, uBufferSize);
        readLen = readLen + uBufferSize;

        vBuffer.put(frame.getData(), readLen, vBufferSize);

        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int yRowStride      = width;
        int uRowStride      = width / 2;
        int vRowStride      = width / 2;

        if (preProcessHandler != null) {
            preProcessHandler.handleYuvData(yBuffer, uBuffer, vBuffer, yRowStride, uRowStride, vRowStride, width, height);
        }
    }

    /**
     * The RGBA buffer is rewound before the readback and again before conversion, so both start at
     * byte 0. The ABGR-to-I420 step uses a row stride of texW*4 bytes. The temporary AudioBuffer
     * is recycled once splitYuvPlanes has copied its planes out.
     */
    private void renderAndConvert(int textureId, int texW, int texH, float[] transform, long timestampNs) {
        rgbaBuffer.rewind();
        if (renderer == null)
            renderer = new OesRenderer(surfaceView.getEglContext(), false);

        renderer.convert(rgbaBuffer, texW, texH, texW, textureId, transform);
        surfaceView.switchCurrent();

        if (convertor == null)
            convertor = new YuvConvertor();

        rgbaBuffer.rewind();
        AudioBuffer frame = AudioBuffer.obtain(yuvSize);
        frame.setSize(yuvSize);
        convertor.convertABGRToYUVI420(rgbaBuffer, frame.getData(), texW * 4, texW, texH);

        frame.timestamp = timestampNs;
        splitYuvPlanes(frame, texW, texH);
        frame.recycle();
    }

    public void onFrame(VideoRenderer.RenderFrame frame, EglSurface.EglContextHolder handler) {
        // The readback size comes from config, not from the incoming frame. Only its texture id,
        // sampling matrix and timestamp are used.
        frameInfo.width = config.width;
        frameInfo.height = config.height;
        renderFrame(frame.textureId, frameInfo.width, frameInfo.height, frame.samplingMatrix, frame.timestamp);
    }

    public void setPreProcessHandler(SPManager.PreProcessHandler preProcessHandler) {
        this.preProcessHandler = preProcessHandler;
    }

    public void setSurfaceView(SPSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public boolean hasPreProcessHandler() {
        return preProcessHandler != null;
    }

    /**
     * Rewraps the planes filled by the last onFrame with strides from frameInfo. If onFrame has
     * never run, the planes are null.
     */
    public int processYuv() {
        int strides[] = {frameInfo.width, frameInfo.width / 2, frameInfo.width / 2};
        ByteBuffer[] planes = new ByteBuffer[3];
        planes[0] = yBuffer;
        planes[1] = uBuffer;
        planes[2] = vBuffer;

        frameInfo.set(frameInfo.width, frameInfo.height, 0, strides, planes, null);
        int texId =  drawYuvToTexture(frameInfo);

        return texId;
    }

    /**
     * Synchronized. It destroys the filters and closes the reader and surface. clear only resets
     * the byte buffers' position and limit, so they stay allocated.
     */
    public synchronized void release() {
        if (magicFilter != null) {
            magicFilter.release();
            magicFilter = null;
        }

        if (filter != null) {
            filter.destroy();
            filter = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (rgbaBuffer != null)
            rgbaBuffer.clear();

        if (yBuffer != null) {
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
        }
    }
}
