/*
 * Starts a two-stage horizontal slide on a view, pausing at the halfway point, and returns the set
 * already running.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Des: view动画移动辅助类
 */
    public class AnimationHelper2 {

    /**
     * dur1 and dur2 are the translationX start and end positions; e.g. 1080 and -400 go 1080→340
     * in 5 s, hold 1 s at 340, then 340→-400 in 5 s.
     */
    public static AnimatorSet createTranslateAnim(View view, int dur1, int dur2) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(view, "translationX", dur1, (dur1 + dur2)/2);
        translate1.setDuration(5000);
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(view, "translationX", (dur1 + dur2)/2, dur2);
        translate2.setDuration(5000);
        translate2.setStartDelay(1000);
        set.play(translate2).after(translate1);
        set.start();
        return set;
    }
}
