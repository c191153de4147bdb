/*
 * Offers two horizontal slide builders: an unstarted TranslateAnimation on a slow-middle curve,
 * and a started property-animator set that moves quickly to the midpoint, holds there, then moves
 * quickly to the end.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Des: view动画移动辅助类
 */
    public class AnimationHelper3 {
    //时间减速、加速器。
    public static Animation createTranslateAnim(Context contex, int dur1, int dur2) {
        // Moves by an x offset from dur1 to dur2 with y held at 0; the caller must attach and
        // start it.
        TranslateAnimation tlAnim = new TranslateAnimation(dur1, dur2, 0, 0);
        tlAnim.setDuration(5000);//动画执行的时间
        tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());//先减速，再加速
        tlAnim.setFillAfter(true);//保持动画执行完之后的状态。
        return tlAnim;
    }

    /**
     * Each leg lasts 500 ms with a 2000 ms hold between, 3 s in all; e.g. 1080 and -1080 give
     * 1080→0, a hold at 0, then 0→-1080.
     */
    public static AnimatorSet createTranslateAnim(View view, int dur1, int dur2) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translate1 = ObjectAnimator.ofFloat(view, "translationX", dur1, (dur1 + dur2)/2);
        translate1.setDuration(500);//动画执行的时间
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(view, "translationX", (dur1 + dur2)/2, dur2);
        translate2.setDuration(500);
        translate2.setStartDelay(2000);
        set.play(translate2).after(translate1);
        set.start();
        return set;
    }
}
