// Stand-in for xUtils' BitmapUtils (not served by any registry): HorizontalListViewAdapter only
// builds one.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }
}
