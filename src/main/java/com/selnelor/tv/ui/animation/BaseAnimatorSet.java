package com.selnelor.tv.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A reusable property animation for a dialog's content view: subclasses put their animators
 * into animatorSet in setAnimation(view); playOn(view) resets the view and runs them.
 */
public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;

    /** Adds the animators for view to animatorSet. */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        playOn(view, null);
    }

    /** Plays the animation on view; listener (may be null) is told when it ends. */
    public void playOn(View view, Animator.AnimatorListener listener) {
        view.setAlpha(1f);
        view.setRotationX(0f);
        view.setTranslationY(0f);
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
