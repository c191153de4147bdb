/*
 * Wraps an offscreen texture produced by running an input texture through a VideoFilterBase.
 * init() builds full-screen vertex and texture-coordinate buffers with normal rotation and no
 * flip, and creates the filter. draw() renders the input texture through the filter and stores the
 * resulting texture id. release() destroys the filter and drops the buffers. After release, and
 * before init, draw() and setOutputSize() do nothing because the filter is null.
 */
package com.pridelix.StreamPusher.frame;

import android.opengl.EGLContext;

import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureFrame {

    public EGLContext eglContext = null;

    public VideoFilterBase filter = null;
    /**
     * -1 until draw() or setTextureId() assigns an id.
     */
    public int textureId = -1;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Reset to 0 by init() and release().
     */
    public AtomicInteger refCount = new AtomicInteger();

    public interface ReleaseListener {
        void onRelease(TextureFrame texture);
    }

    public ReleaseListener listener;

    public TextureFrame(EGLContext eglContext) {
        this.eglContext = eglContext;
    }


    /**
     * Each float takes 4 bytes, and native byte order is used for the direct buffers. The
     * positions are reset to 0 after filling so drawing reads from the start.
     */
    public void init() {
        vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, false)).position(0);

        filter = new VideoFilterBase();
        filter.init();
        refCount.set(0);
        ALog.i("TextureFrame", "TextureFrame inited , id : " + this.hashCode());
    }

    /**
     * Replaces textureId with the filter's output, so the value changes on each draw.
     */
    public void draw(int inputTextureId) {
        if (filter != null) {
            textureId = filter.onDrawFrame(inputTextureId, vertexBuffer, texCoordBuffer);
        }
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setOutputSize(int width, int height) {
        if (filter != null) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Each step checks for null first, so calling release() more than once is harmless.
     */
    public void release() {
        if (filter != null) {
            filter.destroy();
            filter = null;
        }
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer = null;
        }

        refCount.set(0);
        ALog.i("TextureFrame", "TextureFrame released , id : " + this.hashCode());
    }


}
