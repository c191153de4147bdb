/*
 * Forwards screen width and dp-to-pixel conversion to Dp2PxUtils, so code in this package gets the
 * same values as Dp2PxUtils callers elsewhere.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;

import com.selnelor.tv.utils.Dp2PxUtils;

/** Screen size and dp conversion helpers. */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        return Dp2PxUtils.getScreenWidth(context);
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Dp2PxUtils.dp2px(context, dp);
    }
}
