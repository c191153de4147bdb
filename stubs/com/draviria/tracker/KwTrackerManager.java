// Stand-in for the Kiwi face-tracking/beauty SDK (vendor SDK, not served by any registry; a GL
// device SDK). No tracking here: the texture passes through unchanged.
package com.draviria.tracker;

import android.app.Activity;
import android.content.Context;

public class KwTrackerManager {
    public KwTrackerManager(Context context) {
    }

    public KwTrackerManager setCameraFaceId(int cameraFaceId) {
        return this;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onSurfaceCreated(Context context) {
    }

    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
    }

    public void onSurfaceDestroyed() {
    }

    /** Draws the filters over the camera texture; returns the texture to push. */
    public int onDrawTexture2D(int texId, int width, int height) {
        return texId;
    }

    /** 0 back camera, 1 front camera. */
    public void switchCamera(int cameraFaceId) {
    }

    public void setBeautyEnabled(boolean enabled) {
    }
}
