package com.selnelor.tv.ui.animation;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so callers only override the ones they need
 * (usually onAnimationEnd).
 */
public abstract class MyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
