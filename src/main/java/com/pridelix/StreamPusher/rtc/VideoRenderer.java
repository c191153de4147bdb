/*
 * RenderFrame is a reusable holder filled by one of two set overloads: one for YUV planes, and one
 * for a texture owned by a PreviewSurface. renderFrameDone must be called once a texture frame is
 * consumed, because it is what notifies the owning surface.
 */
package com.pridelix.StreamPusher.rtc;

import java.nio.ByteBuffer;

/**
 * Frames handed from the camera to the view and on to the encoder.
 */
public class VideoRenderer {

    /** Either a texture frame (textureId, owned by a PreviewSurface) or a YUV frame (planes). */
    public static class RenderFrame {
        public int width;
        public int height;
        public int rotation;
        public int textureId;
        public int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public float[] samplingMatrix;
        public boolean flipped;
        public boolean isPreview;
        public boolean textureFrame;
        public long timestamp;
        private PreviewSurface owner;

        public void set(int width, int height, int rotation, int[] strides, ByteBuffer[] planes, float[] matrix) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.yuvStrides = strides;
            this.yuvPlanes = planes;
            this.samplingMatrix = matrix;
            // Clearing the owner makes renderFrameDone on a YUV frame do nothing.
            this.textureFrame = false;
            this.owner = null;
        }

        public void set(int width, int height, int rotation, int textureId, float[] matrix, PreviewSurface owner) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.textureId = textureId;
            // YUV fields are nulled so a reused frame carries no stale planes; the YUV overload
            // leaves textureId as it was.
            this.yuvStrides = null;
            this.yuvPlanes = null;
            this.samplingMatrix = matrix;
            this.textureFrame = true;
            this.owner = owner;
        }
    }

    /** Returns a texture frame to its PreviewSurface so the next camera frame can be delivered. */
    public static void renderFrameDone(RenderFrame frame) {
        PreviewSurface owner = frame.owner;
        // The owner is cleared before notifying, so a second call for the same frame does not
        // notify twice.
        frame.owner = null;
        if (owner != null) {
            owner.onTextureReturned();
        }
    }
}
