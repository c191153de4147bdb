/*
 * Maps a lens facing to a camera name, which is the decimal index that Camera2 parses back with
 * parseInt.
 */
package com.pridelix.StreamPusher.rtc;

import android.hardware.Camera;

/**
 * Camera names: the index of a camera as a string.
 */
public class CameraDevices {
    /** Name of the first camera with the given facing, or null when there is none. */
    public static String getDeviceName(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            try {
                // A camera whose info cannot be read is skipped instead of ending the search.
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                continue;
            }
            if (info.facing == facing) {
                return String.valueOf(i);
            }
        }
        return null;
    }
}
