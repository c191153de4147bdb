/*
 * Converts dp to pixels with the display density, and reports the screen width in pixels.
 */
package com.selnelor.tv.utils;

import android.content.Context;

/**
 * Screen units.
 */
public class Dp2PxUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
