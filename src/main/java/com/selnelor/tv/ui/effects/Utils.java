/*
 * Holds the shared fade-out curve used for confetti.
 */
package com.selnelor.tv.ui.effects;

import android.view.animation.Interpolator;

public class Utils {
    /** Alpha for the fade-out: full until 60% of the time to live, then down to 0. */
    public static Interpolator getDefaultAlphaInterpolator() {
        return new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // For example, 0.8 gives 1 − 0.2/0.4 = 0.5, and 1.0 gives 0.
                return v <= 0.6f ? 1f : 1f - (v - 0.6f) / 0.4f;
            }
        };
    }
}
