// Stand-in for blankj utilcode 1.x (package com.blankj.utilcode.utils; Maven Central serves only
// 1.30.x, whose package is com.blankj.utilcode.util): keeps the application context.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
