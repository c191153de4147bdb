// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): camera choice and
// preview size of the streaming manager.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID {CAMERA_FACING_BACK, CAMERA_FACING_FRONT}

    public enum PREVIEW_SIZE_LEVEL {SMALL, MEDIUM, LARGE}

    public enum PREVIEW_SIZE_RATIO {RATIO_4_3, RATIO_16_9}

    public enum VIDEO_FILTER_TYPE {VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY}

    public static class FaceBeautySetting {
        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
        }
    }

    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private PREVIEW_SIZE_LEVEL sizeLevel = PREVIEW_SIZE_LEVEL.MEDIUM;
    private PREVIEW_SIZE_RATIO sizeRatio = PREVIEW_SIZE_RATIO.RATIO_16_9;

    public CameraStreamingSetting setCameraId(int id) {
        cameraId = id;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        sizeRatio = ratio;
        return this;
    }

    /**
     * This setter and the ones after it, through setVideoFilter, keep nothing here, while the SDK
     * applies them to focus, mirroring and its built-in beauty.
     */
    public CameraStreamingSetting setFocusMode(String focusMode) {
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setFrontCameraPreviewMirror(boolean mirror) {
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int ms) {
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE filter) {
        return this;
    }

    public CAMERA_FACING_ID getCameraFacingId() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? CAMERA_FACING_ID.CAMERA_FACING_FRONT : CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /** The long side: 240p, 480p or 720p at the chosen ratio. */
    public int getCameraPreviewWidth() {
        return sizeRatio == PREVIEW_SIZE_RATIO.RATIO_16_9 ? getCameraPreviewHeight() * 16 / 9 : getCameraPreviewHeight() * 4 / 3;
    }

    public int getCameraPreviewHeight() {
        // The size is fixed by level here, e.g. MEDIUM at 16:9 gives 853x480 (7680/9 rounded
        // down); the SDK picks from the sizes the camera supports.
        return sizeLevel == PREVIEW_SIZE_LEVEL.SMALL ? 240 : sizeLevel == PREVIEW_SIZE_LEVEL.MEDIUM ? 480 : 720;
    }
}
