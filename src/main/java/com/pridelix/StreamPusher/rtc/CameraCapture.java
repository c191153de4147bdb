/*
 * Callbacks Camera2 uses to deliver texture frames (rotation is the sensor orientation, timestamp
 * in milliseconds), NV21 byte frames, and whether capture started successfully.
 */
package com.pridelix.StreamPusher.rtc;

/**
 * Capture callbacks of {@link Camera2}.
 */
public class CameraCapture {
    public interface CaptureListener {
        void onTextureFrameCaptured(int width, int height, int textureId, float[] transformMatrix, int rotation,
                                    long timestamp);

        void onCapturerStarted(boolean success);

        void onByteBufferFrameCaptured(byte[] data, int format, int width, int height, long timestamp);
    }
}
