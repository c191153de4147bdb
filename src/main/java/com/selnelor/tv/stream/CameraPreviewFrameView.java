/*
 * Feeds every touch first to a tap detector and then to a pinch detector, and reports both
 * gestures to one optional Listener. The zoom factor lives in a field, so it carries over from one
 * pinch to the next.
 */
package com.selnelor.tv.stream;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface of the Qiniu push screen: a tap asks for focus, a pinch for zoom
 * (factor 0..1 of the camera's largest zoom).
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Starts at 0, which means no zoom.
     */
    private float mScaleFactor = 0f;

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees an event only when the tap detector did not consume it, and the
        // method then returns the pinch detector's result.
        if (!mGestureDetector.onTouchEvent(event)) {
            return mScaleDetector.onTouchEvent(event);
        }
        return false;
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a listener, the tap is reported as not consumed.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale step adds its change to the factor and clamps the sum to 0..1. From
                // 0.3, a step of 1.2 gives 0.5. From 0.1, a step of 0.7 gives -0.2, which is
                // clamped to 0.
                mScaleFactor = Math.max(0f, Math.min(mScaleFactor + detector.getScaleFactor() - 1f, 1f));
                return mListener != null && mListener.onZoomValueChanged(mScaleFactor);
            }
        });
    }
}
