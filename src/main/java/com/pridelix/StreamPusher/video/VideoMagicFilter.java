/*
 * Wraps a VideoFilterBase together with the vertex and texture-coordinate buffers it draws with.
 * The owner calls init with a GL context current, then onSizeChanged to fit the vertices,
 * setFlipped as needed, and draw for each frame. release destroys the filter and drops both
 * buffers.
 */
package com.pridelix.StreamPusher.video;

import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture through a VideoFilterBase, with vertices scaled to keep the source aspect ratio inside
 * the output.
 */
public class VideoMagicFilter {
    private int width = 0, height = 0;
    private int outputWidth = 0, outputHeight = 0;
    private VideoFilterBase magicFilter;
    /**
     * Direct buffers in native byte order, as GL vertex attribute arrays need.
     */
    private FloatBuffer vertexBuffer, texCoordBuffer;
    private boolean flipped;
    private int state = 0;
    private EncodeConfig config;

    public VideoMagicFilter(EncodeConfig config) {
        this.config = config;
        magicFilter = new VideoFilterBase();
        vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // setFlipped later changes only the second argument of getRotation and keeps the other two
        // as here.
        texCoordBuffer.put(
                TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)
        ).position(0);
        flipped = false;
    }

    public void init() {
        magicFilter.init();
    }

    public void draw(int textureId) {
        magicFilter.onDrawFrame(textureId, vertexBuffer, texCoordBuffer);
    }

    /**
     * Returns without work when all four sizes match the last call, so it is cheap to call on
     * every frame.
     */
    public void onSizeChanged(int width, int height, int outputWidth, int outputHeight) {
        if (this.width != width || this.height != height
                || this.outputWidth != outputWidth || this.outputHeight != outputHeight) {
            ALog.e("VideoMagicFilter", "width = " + width + " , height " + height);
            this.width = width;
            this.height = height;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            magicFilter.onOutputSizeChanged(outputWidth, outputHeight);
            magicFilter.onDisplaySizeChanged(width, height);

            // Equal aspect ratios are tested by cross-multiplying, e.g. 1280x720 against 640x360
            // gives 460800 on both sides. That case, or any zero size, restores the full quad, and
            // the zero check also prevents division by zero below.
            if (width * outputHeight == height * outputWidth || width == 0 || height == 0 || outputWidth == 0 || outputHeight == 0) {
                vertexBuffer.clear();
                vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);
                return;
            }
            float ratioDisplay = ((float) outputWidth) / ((float) outputHeight);
            float ratioSelf = ((float) width) / ((float) height);
            float dh, dv;
            // (width, height) is the view and (outputWidth, outputHeight) the frame. The frame keeps
            // its aspect and fills the view: a 16:9 frame in a 4:3 view gives dh = 1.33, dv = 1.
            if (ratioDisplay > ratioSelf) {
                dh = (float) height * outputWidth / (outputHeight * width);
                dv = 1.0f;
            } else {
                dh = 1.0f;
                dv = (float) width * outputHeight / (outputWidth * height);
            }
            // Corner order is bottom-left, bottom-right, top-left, top-right, each scaled by dh
            // and dv.
            float[] scaledCube = new float[]{-dh, -dv, dh, -dv, -dh, dv, dh, dv};
            vertexBuffer.clear();
            vertexBuffer.put(scaledCube).position(0);
        }
    }

    /**
     * Texture coordinates are rewritten only when the flag changes.
     */
    public void setFlipped(boolean flipped) {
        if (this.flipped != flipped) {
            this.flipped = flipped;
            if (flipped) {
                texCoordBuffer.put(
                        TextureRotationUtil.getRotation(Rotation.NORMAL, true, true)
                ).position(0);
            } else {
                texCoordBuffer.put(
                        TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)
                ).position(0);
            }
        }
    }

    /**
     * Synchronized and null-guarded, so a second call does nothing.
     */
    public synchronized void release() {
        if (magicFilter != null) {
            magicFilter.destroy();
            magicFilter = null;
        }
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer = null;
        }
    }
}
