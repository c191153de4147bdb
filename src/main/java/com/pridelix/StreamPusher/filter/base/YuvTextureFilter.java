/*
 * Converts a three-plane YUV frame held in single-channel textures into RGBA through the base draw
 * path. drawTextures stores the plane ids, the base binds Y on unit 0, and onDrawArraysPre binds U
 * and V on units 1 and 2. U and V are centred by subtracting 0.5 before they are mixed with Y.
 */
package com.pridelix.StreamPusher.filter.base;

import android.opengl.GLES20;

/**
 * Converts three luminance textures (Y, U, V) into one RGBA texture.
 */
public class YuvTextureFilter extends VideoFilterBase {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D uTexture;\nuniform sampler2D vTexture;\n"
            + "void main() {\n  float y = texture2D(inputImageTexture, textureCoordinate).r;\n"
            + "  float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n"
            + "  float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1.0);\n}";

    private int uniformU;
    private int uniformV;
    /**
     * Set by drawTextures before each draw and read at indices 1 and 2 by onDrawArraysPre. Drawing
     * therefore has to go through drawTextures with at least three ids.
     */
    private int[] planes;

    public YuvTextureFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        uniformU = GLES20.glGetUniformLocation(getProgram(), "uTexture");
        uniformV = GLES20.glGetUniformLocation(getProgram(), "vTexture");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planes[1]);
        GLES20.glUniform1i(uniformU, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planes[2]);
        GLES20.glUniform1i(uniformV, 2);
        // Unit 0 is made active again so the base's unbind after the draw reaches the input's
        // unit. Units 1 and 2 stay bound afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public int drawTextures(int[] yuvTextures) {
        planes = yuvTextures;
        return onDrawFrame(yuvTextures[0]);
    }
}
