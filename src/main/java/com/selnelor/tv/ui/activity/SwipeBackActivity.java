package com.selnelor.tv.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * Base of the inner pages: a swipe to the right that starts at the left edge closes the page.
 */
public class SwipeBackActivity extends FragmentActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX() < 20 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downX >= 0
                && ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3) {
            downX = -1;
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
