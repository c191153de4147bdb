/*
 * Keeps the shader sources until init, which must run with a GL context current; init compiles and
 * links them through GlUtil and leaves the program in use. Attribute and uniform lookups target
 * that program, so they need init first.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A linked vertex + fragment shader program.
 */
public class GlShaderProgram {
    private final String vertexShader;
    private final String fragmentShader;
    private int program = 0;

    public GlShaderProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        program = GlUtil.loadProgram(vertexShader, fragmentShader);
        if (program == 0) {
            throw new RuntimeException("Could not link program");
        }
        GLES20.glUseProgram(program);
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void setVertexAttribute(String name, int dimension, FloatBuffer buffer) {
        // The location is looked up by name on each call. The buffer is read from its current
        // position as tightly packed floats, with stride 0.
        int location = GLES20.glGetAttribLocation(program, name);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, dimension, GLES20.GL_FLOAT, false, 0, buffer);
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void release() {
        if (program != 0) {
            // Zeroing the handle makes a second release do nothing.
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
