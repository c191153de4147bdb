/*
 * Holds the mutable video settings as public fields that other components read directly. The
 * default constructor keeps 640x360 at 15 fps and 800 kbps. The StreamConfig constructor overrides
 * each of these only when the source gives a usable value, and copies the camera and mode flags as
 * they are.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;

import com.pridelix.StreamPusher.StreamConfig;
import com.pridelix.StreamPusher.camera.CameraUtils;
import com.pridelix.StreamPusher.sdk.SPManager;

/**
 * Video configuration shared by the camera source, the encoders and the pusher. The encoded size,
 * frame rate and bitrate live in one set of fields (width, height, frameRate, bitrate), so a
 * change made by the manager reaches every reader.
 */
public class EncodeConfig {
    public int width = 640;
    public int height = 360;
    public int frameRate = 15;
    public int bitrate = 800 * 1000;
    public int rotation = 0;
    public boolean varFramerate = false;
    public boolean autoBitrate = false;
    public boolean focusMode = false;
    public boolean useSurface = false;
    // size the camera captures at
    public int previewWidth = 640;
    public int previewHeight = 360;
    // camera id, which is also its facing (0 back, 1 front)
    public int cameraFacing = 1;
    public int encodeState = 0;
    // 0 = H.264, anything else = H.265
    public int codecType = 0;
    public int videoType = 0;
    public int quality = 23;
    public boolean cbrEnabled = false;
    public SPManager.VideoResolution settings;
    public ProfileSettings profileSettings = new ProfileSettings();
    public byte[] sps;
    public byte[] pps;
    public byte[] vps;
    public byte[] extraData;

    /** x264-style profile (0 baseline, 1 main, 2 high) and preset (0 ultrafast .. 8 veryslow). */
    public static class ProfileSettings {
        private int profile = 0;
        private int preset = 0;

        public int getProfile() {
            return profile;
        }

        public int getPreset() {
            return preset;
        }
    }

    public EncodeConfig() {
    }

    public EncodeConfig(Context context, StreamConfig config) {
        settings = config.videoResolution;
        if (settings != null && config.videoRatio != null) {
            // The getCorrectWidth result is used only when positive; otherwise the 640x360
            // defaults stay. Height takes the resolution's getWidth value, so a result of 1280
            // with a getWidth of 720 gives 1280x720.
            int longSide = CameraUtils.getCorrectWidth(context, settings, config.videoRatio);
            if (longSide > 0) {
                width = longSide;
                height = settings.getWidth();
            }
        }
        // The capture size starts equal to the encoded size, set after the resolution step has
        // run.
        previewWidth = width;
        previewHeight = height;
        // A zero or negative fps or bitrate keeps the defaults of 15 and 800000.
        if (config.fps > 0) {
            frameRate = config.fps;
        }
        if (config.videoBitrate > 0) {
            bitrate = config.videoBitrate;
        }
        varFramerate = config.varFramerate;
        // StreamConfig.enableMirror holds the auto-bitrate flag
        autoBitrate = config.enableMirror;
        focusMode = config.cameraManualFocusMode;
        cameraFacing = config.cameraId;
        useSurface = config.cameraSource;
    }
}
