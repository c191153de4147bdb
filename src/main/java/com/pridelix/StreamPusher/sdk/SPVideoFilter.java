/*
 * Extension point for app filters: subclasses build on VideoFilterBase and read the flipped flag
 * set through setFlip.
 */
package com.pridelix.StreamPusher.sdk;

import com.pridelix.StreamPusher.filter.base.VideoFilterBase;

/**
 * Base of the app's own GL filters; a filter may also implement
 * {@link CameraPreviewFrameListener} to receive the raw preview bytes.
 */
public class SPVideoFilter extends VideoFilterBase {
    /**
     * False until setFlip is called; subclasses decide how it is used.
     */
    protected boolean flipped = false;

    public interface CameraPreviewFrameListener {
        void onCameraPreviewFrameCaptured(byte[] data, int format, int width, int facing, int height, long timestamp);
    }

    public void setFlip(boolean flip) {
        this.flipped = flip;
    }
}
