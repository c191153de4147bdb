package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;

/** Screen size and dp conversion helpers. */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
