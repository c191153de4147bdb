package com.selnelor.tv.ui.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.selnelor.tv.ui.animation.BaseAnimatorSet;

/** Fades the view in from transparent. */
public class FadeEnter extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
