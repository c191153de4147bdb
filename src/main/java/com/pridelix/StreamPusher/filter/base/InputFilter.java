/*
 * Renders the camera's external texture into an ordinary 2D texture through the base filter's draw
 * path, applying a 4x4 texture matrix in the vertex shader. The matrix starts as identity, is
 * replaced by setTextureMatrix, and is uploaded on every draw after the program is bound.
 */
package com.pridelix.StreamPusher.filter.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws the camera's external (OES) texture, transformed by its texture matrix, into a 2D
 * texture.
 */
public class InputFilter extends VideoFilterBase {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\nuniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n}";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private int uniformTransform;
    private float[] textureMatrix = new float[16];

    public InputFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        // The base class binds and unbinds the input on this target, so the binding matches the
        // samplerExternalOES uniform.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        android.opengl.Matrix.setIdentityM(textureMatrix, 0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        uniformTransform = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
    }

    public void setTextureMatrix(float[] matrix) {
        // The array itself is kept, so the caller's later writes to it reach the next draw.
        textureMatrix = matrix;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniformMatrix4fv(uniformTransform, 1, false, textureMatrix, 0);
    }

    public int drawToTexture(int oesTextureId) {
        // Uses the default full-screen quad. Returns this filter's framebuffer texture, or the
        // input id when nothing could be drawn.
        return onDrawFrame(oesTextureId);
    }
}
