/*
 * Shapes progress so motion slows into the midpoint, then speeds away.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {

    public DecelerateAccelerateInterpolator() {
    }

    // 前半段减速，后半段加速
    public float getInterpolation(float input) {
        // E.g. 0.25→0.375, 0.5→0.5, 0.75→0.625.
        return input < 0.5f ? -2*input*(input-1) : 2*input*(input-1) + 1;
    }

}
