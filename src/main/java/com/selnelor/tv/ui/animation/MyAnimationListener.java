package com.selnelor.tv.ui.animation;

import android.view.animation.Animation;

/**
 * View-animation listener with empty callbacks, so callers only override the ones they need
 * (usually onAnimationEnd).
 */
public abstract class MyAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
