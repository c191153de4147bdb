/*
 * Runs a texture through a StrengthFilter using fixed full-screen vertex and texture-coordinate
 * buffers, and returns the filter's output texture id. The constructor creates the filter, builds
 * the three direct float buffers and initialises the filter before applying the flip setting.
 * setSize forwards sizes to the filter only when one of the four values changes. release destroys
 * the filter and drops the buffers, so the other methods must not be called after it.
 */
package com.pridelix.StreamPusher.video;

import android.graphics.Bitmap;

import com.pridelix.StreamPusher.filter.StrengthFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterPipeline {

    private int viewWidth = 0;
    private int viewHeight = 0;
    private int outputWidth = 0;
    private int outputHeight = 0;
    private StrengthFilter filter;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer flippedTexCoordBuffer;
    private boolean flipped = false;

    public FilterPipeline(boolean filip, float strangth) {
        filter = new StrengthFilter(strangth);

        // Each buffer is direct and in native byte order, with 4 bytes per float. Position is
        // reset to 0 after filling so GL reads the array from its first element.
        vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Both coordinate buffers are filled from the same getRotation(NORMAL, false, true) call.
        // Flipping is applied through the filter's rotation in the constructor, not through these
        // arrays.
        texCoordBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);

        flippedTexCoordBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        flippedTexCoordBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);

        filter.init();
        flipped = filip;
        // When filip is true, setRotation is called with the first flag true and the second false.
        // This happens after init.
        if (flipped)
            filter.setRotation(Rotation.NORMAL, true, false);
    }

    /**
     * When not flipped, flippedTexCoordBuffer is passed; when flipped, texCoordBuffer is passed.
     * The texture id the filter returns is handed straight back.
     */
    public int drawFrame(int textureId) {
        int outTextureId;
        if (!flipped)
            outTextureId = filter.onDrawFrame(textureId, vertexBuffer, flippedTexCoordBuffer);
        else
            outTextureId = filter.onDrawFrame(textureId, vertexBuffer, texCoordBuffer);

        return outTextureId;
    }

    /**
     * Synchronized, and each field is null-checked and then nulled, so a second call does nothing.
     */
    public synchronized void release() {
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

        if (flippedTexCoordBuffer != null) {
            flippedTexCoordBuffer.clear();
            flippedTexCoordBuffer = null;
        }
    }

    public void setSize(int viewWidth, int viewHeight, int outputWidth, int outputHeight) {
        // All four fields start at 0, so the first call with real sizes always notifies the
        // filter. For example, a repeated setSize(720, 1280, 720, 1280) finds every value equal
        // and skips both filter calls.
        if (this.viewWidth != viewWidth ||
                this.viewHeight != viewHeight ||
                this.outputWidth != outputWidth ||
                this.outputHeight != outputHeight) {

            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
            filter.onDisplaySizeChanged(this.viewWidth, this.viewHeight);
        }
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        filter.setBitmap(bitmap);
    }
}
