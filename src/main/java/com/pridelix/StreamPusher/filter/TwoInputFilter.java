/*
 * Adds a second texture, uploaded from a bitmap, to the base filter's draw. setBitmap can be
 * called from any thread, and the upload happens lazily in onDrawArraysPre on the GL thread under
 * the same lock. The second texture uses unit 3 and its own coordinates, which setRotation can
 * rotate or flip.
 */
package com.pridelix.StreamPusher.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.rtc.GlUtil;

import java.nio.FloatBuffer;

/**
 * Filter with a second input: a bitmap uploaded as inputImageTexture2.
 */
public class TwoInputFilter extends VideoFilterBase {
    /**
     * Passes both coordinate sets through unchanged and uses the positions as given.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
            + "void main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n}";

    private int attribTextureCoordinate2;
    private int uniformTexture2;
    private int texture2 = 0;
    private Bitmap bitmap;
    /**
     * Set whenever a bitmap waits to be uploaded, and cleared only after a successful upload.
     */
    private boolean bitmapDirty = false;
    private FloatBuffer texture2Coords = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, false));

    public TwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    protected void onInit() {
        super.onInit();
        attribTextureCoordinate2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        uniformTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate2);
    }

    @Override
    protected void onInitialized() {
        // A bitmap set before GL setup is uploaded on the first draw.
        bitmapDirty = bitmap != null;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapDirty = bitmap != null;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        texture2Coords = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
    }

    @Override
    protected synchronized void onDrawArraysPre() {
        // A recycled bitmap is skipped and stays dirty, so the texture keeps its last contents.
        // Before any upload, texture2 is 0, so texture 0 is bound on unit 3.
        if (bitmapDirty && bitmap != null && !bitmap.isRecycled()) {
            if (texture2 == 0) {
                texture2 = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmapDirty = false;
        }
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate2);
        // Unit 3 keeps the overlay apart from the base texture, and unit 0 is left active
        // afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(uniformTexture2, 3);
        texture2Coords.position(0);
        // Two floats per vertex are read from the rotation table.
        GLES20.glVertexAttribPointer(attribTextureCoordinate2, 2, GLES20.GL_FLOAT, false, 0, texture2Coords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDestroy() {
        if (texture2 != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
            texture2 = 0;
        }
        // Marks the bitmap dirty again, so a later re-init uploads it into a new texture.
        bitmapDirty = bitmap != null;
    }
}
