/*
 * Renders three single-channel textures holding Y, U and V planes into the current viewport as an
 * RGB picture, using one quad drawn as a four-vertex triangle strip. The shader program is built
 * on the first drawYuv call, so that call needs a current GL context. release() drops the program,
 * and the next draw builds a new one. Texture units 0, 1 and 2 carry Y, U and V, in the same order
 * as the textures array.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws three luminance textures (Y, U, V) as an RGB picture.
 */
public class YuvDrawer {
    /**
     * The texture matrix is applied to each corner's texture coordinate, so the quad can be
     * flipped or rotated without changing the vertex data.
     */
    private static final String VERTEX_SHADER = "uniform mat4 texMatrix;\n"
            + "attribute vec4 in_pos;\nattribute vec4 in_tc;\nvarying vec2 interp_tc;\n"
            + "void main() {\n  gl_Position = in_pos;\n  interp_tc = (texMatrix * in_tc).xy;\n}\n";
    /**
     * Each plane is read from its red channel. U and V are shifted by 0.5 so that a stored 0.5
     * becomes zero chroma, and the output alpha is always 1.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 interp_tc;\n"
            + "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n"
            + "void main() {\n  float y = texture2D(y_tex, interp_tc).r;\n"
            + "  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1);\n}\n";
    /**
     * Corners in strip order bottom-left, bottom-right, top-left, top-right, paired index by index
     * with TEX_COORDS, so (-1,-1) samples (0,0) and (1,1) samples (1,1).
     */
    private static final FloatBuffer VERTICES = GlUtil.createFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private static final FloatBuffer TEX_COORDS = GlUtil.createFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    private GlShaderProgram program;

    /**
     * textures must hold at least three ids, Y first. A null texMatrix draws with
     * Renderer.identityMatrix(). Texture unit 0 is left active afterwards.
     */
    public void drawYuv(int[] textures, float[] texMatrix, int x, int y, int width, int height) {
        if (program == null) {
            program = new GlShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            program.init();
            // Sampler-to-unit bindings belong to the program object, so they are set once here
            // rather than on every draw.
            GLES20.glUniform1i(program.getUniformLocation("y_tex"), 0);
            GLES20.glUniform1i(program.getUniformLocation("u_tex"), 1);
            GLES20.glUniform1i(program.getUniformLocation("v_tex"), 2);
            program.setVertexAttribute("in_pos", 2, VERTICES);
            program.setVertexAttribute("in_tc", 2, TEX_COORDS);
        }
        program.useProgram();
        float[] matrix = texMatrix != null ? texMatrix : Renderer.identityMatrix();
        GLES20.glUniformMatrix4fv(program.getUniformLocation("texMatrix"), 1, false, matrix, 0);
        // Unit i receives textures[i], which gives y_tex unit 0, u_tex unit 1 and v_tex unit 2, as
        // bound above.
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
        }
        GLES20.glViewport(x, y, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * A second call does nothing; the next drawYuv creates a new program.
     */
    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
