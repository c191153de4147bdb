/*
 * Forwards everything to one KwTrackerManager built for a given camera facing. Activity lifecycle
 * calls and GL surface calls pass straight through. onDrawFrame hands each camera texture to the
 * manager and returns the texture id it produces. The beauty switch from the control panel updates
 * the manager first and then notifies the page's listener.
 */
package com.selnelor.tv.track;

import android.app.Activity;
import android.content.Context;

import com.draviria.tracker.KwTrackerManager;
import com.draviria.ui.KwControlView;

/**
 * Puts the Kiwi face tracker/beauty filter between the camera texture and the push: follows the
 * activity and the preview surface, and turns the beauty panel's events into tracker settings.
 */
public class KwTrackerWrapper {

    public interface OnViewClickListener {
        void onFaced(boolean isFacedPressed);

        void onSwitchBeauty2(boolean isBeaty);
    }

    private final KwTrackerManager mTrackerManager;

    /** cameraFaceId: 0 back, 1 front. */
    public KwTrackerWrapper(Activity activity, int cameraFaceId) {
        // setCameraFaceId returns the manager, so the configured instance is what gets kept.
        mTrackerManager = new KwTrackerManager(activity).setCameraFaceId(cameraFaceId);
    }

    public KwTrackerManager getmTrackerManager() {
        return mTrackerManager;
    }

    public void onCreate(Activity activity) {
        mTrackerManager.onCreate(activity);
    }

    public void onResume(Activity activity) {
        mTrackerManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        mTrackerManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        mTrackerManager.onDestroy(activity);
    }

    public void onSurfaceCreated(Context context) {
        mTrackerManager.onSurfaceCreated(context);
    }

    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        mTrackerManager.onSurfaceChanged(width, height, previewWidth, previewHeight);
    }

    public void onSurfaceDestroyed() {
        mTrackerManager.onSurfaceDestroyed();
    }

    /** The texture to push for this camera texture. */
    public int onDrawFrame(int texId, int width, int height) {
        // The caller must draw or push the returned texture id, not the input texId.
        return mTrackerManager.onDrawTexture2D(texId, width, height);
    }

    /** The beauty panel's listener: switches the tracker's beauty and tells the page. */
    public KwControlView.OnEventListener initUIEventListener(final OnViewClickListener listener) {
        return new KwControlView.OnEventListener() {
            @Override
            public void onSwitchBeauty(boolean enabled) {
                // The tracker is updated before the page hears of it. listener is called without a
                // null check, so it must not be null.
                mTrackerManager.setBeautyEnabled(enabled);
                listener.onSwitchBeauty2(enabled);
            }
        };
    }
}
