// Stand-in for blankj utilcode 1.x (package com.blankj.utilcode.utils; Maven Central serves only
// 1.30.x, whose package is com.blankj.utilcode.util): init has nothing to keep here.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    public static void init(Context context) {
    }
}
