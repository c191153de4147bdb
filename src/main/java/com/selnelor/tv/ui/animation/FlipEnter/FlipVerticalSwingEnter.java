package com.selnelor.tv.ui.animation.FlipEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.selnelor.tv.ui.animation.BaseAnimatorSet;

/** Flips the view in around its horizontal axis, swinging past flat a few times before settling. */
public class FlipVerticalSwingEnter extends BaseAnimatorSet {

    public FlipVerticalSwingEnter() {
        duration = 1000;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90f, -15f, 10f, -5f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1f));
    }
}
