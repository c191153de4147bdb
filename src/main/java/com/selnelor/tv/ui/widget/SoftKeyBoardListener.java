/*
 * setListener creates an instance that registers a global-layout callback on the activity's decor
 * view. Each layout pass compares the visible window height with the last accepted height. The
 * first pass only records a baseline, and the baseline moves only when a change beyond 200 px is
 * reported, so smaller changes never trigger a callback.
 */
package com.selnelor.tv.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, by watching the visible height of
 * its window: a shrink of more than 200 px is "shown", growing back is "hidden"; height is the
 * change in pixels (the keyboard's height).
 */
public class SoftKeyBoardListener {
    private final View mRootView;
    private final OnSoftKeyBoardChangeListener mListener;
    private int mVisibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        mRootView = activity.getWindow().getDecorView();
        mListener = listener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onLayoutChanged();
                    }
                });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is not kept by the caller; it lives on through the layout listener
        // registered on the view tree.
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayoutChanged() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        // Zero means no height has been recorded yet.
        if (mVisibleHeight == 0) {
            mVisibleHeight = height;
            return;
        }
        // Example: baseline 1920 and visible 1100 give keyBoardShow(820) and a new baseline of
        // 1100; a later 1920 gives keyBoardHide(820).
        if (mVisibleHeight - height > 200) {
            mListener.keyBoardShow(mVisibleHeight - height);
            mVisibleHeight = height;
        } else if (height - mVisibleHeight > 200) {
            mListener.keyBoardHide(height - mVisibleHeight);
            mVisibleHeight = height;
        }
    }
}
