/*
 * Forwards to AnimationHelper3.createTranslateAnim with the same arguments, so callers in this
 * package all share one slide animation.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;
import android.view.animation.Animation;

/**
 * Des: view动画移动辅助类
 */
public class AnimationHelper {
    /** Slides horizontally from dur1 to dur2 pixels in 5 s, decelerating then accelerating (AnimationHelper3's). */
    public static Animation createTranslateAnim(Context contex, int dur1, int dur2) {
        return AnimationHelper3.createTranslateAnim(contex, dur1, dur2);
    }
}
