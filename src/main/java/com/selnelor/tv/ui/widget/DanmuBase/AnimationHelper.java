package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Des: view动画移动辅助类
 */
public class AnimationHelper {
    /** Slides horizontally from dur1 to dur2 pixels in 5 s, decelerating then accelerating. */
    public static Animation createTranslateAnim(Context contex, int dur1, int dur2) {
        TranslateAnimation tlAnim = new TranslateAnimation(dur1, dur2, 0, 0);
        tlAnim.setDuration(5000);
        tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());
        tlAnim.setFillAfter(true);
        return tlAnim;
    }
}
