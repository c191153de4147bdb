/*
 * Gathers the render-thread callback contract, static helpers for 4x4 column-major texture
 * matrices, and a helper that uploads planar YUV into three luminance textures.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

/**
 * Render glue between the preview view and the video source.
 */
public class Renderer {

    /** Calls made by the view's render thread for each frame it draws. */
    public interface RenderCallback {
        int onDrawFrame(int width, int height, int viewport, float[] matrix, boolean needFilter, boolean mirror);

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height, int viewport);

        void onBeforeDrawFrame(int textureId, int format, int target, float[] matrix);

        void onAfterDrawFrame(int textureId, int format, int target, float[] matrix);

        void onSurfaceDestroyed();

        void onFirstFrameRendered();
    }

    /** Multiplies matrix by adjust, in place. */
    public static void adjustMatrix(float[] matrix, float[] adjust) {
        // The product goes through a temporary array because multiplyMM gives undefined output
        // when the result overlaps an input.
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, matrix, 0, adjust, 0);
        System.arraycopy(result, 0, matrix, 0, 16);
    }

    public static float[] identityMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Returns matrix rotated by degrees around the texture centre. */
    public static float[] rotateMatrix(float[] matrix, int degrees) {
        float[] rotation = identityMatrix();
        // Translate, rotate, then translate back: applied to a coordinate, this moves the centre
        // (0.5, 0.5) to the origin, rotates about z and moves it back. Example: 90 degrees maps
        // (1, 0.5) to (0.5, 1).
        Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(rotation, 0, degrees, 0, 0, 1);
        Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
        float[] result = new float[16];
        // A null input counts as identity; a new array is returned and matrix is left unchanged.
        Matrix.multiplyMM(result, 0, matrix != null ? matrix : identityMatrix(), 0, rotation, 0);
        return result;
    }

    /** Uploads Y, U and V planes into three luminance textures. */
    public static class YuvRenderer {
        public void uploadYuvData(int[] textures, int width, int height, int[] strides, ByteBuffer[] planes) {
            for (int i = 0; i < 3; i++) {
                // Plane 0 is full-size Y, while planes 1 and 2 are U and V at half width and
                // height, so odd sizes round down.
                int w = i == 0 ? width : width / 2;
                int h = i == 0 ? height : height / 2;
                ByteBuffer plane = planes[i];
                // ES 2 has no row-length setting, so padded rows are first copied into a tight
                // buffer. Example: width 100 with stride 128 copies 100 bytes out of each 128-byte
                // row. Absolute gets leave the source plane's position unchanged.
                if (strides[i] != w) {
                    ByteBuffer packed = ByteBuffer.allocateDirect(w * h);
                    for (int row = 0; row < h; row++) {
                        for (int col = 0; col < w; col++) {
                            packed.put(plane.get(row * strides[i] + col));
                        }
                    }
                    packed.rewind();
                    plane = packed;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
            }
            // Leaves texture unit 0 active for later binds.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }
}
