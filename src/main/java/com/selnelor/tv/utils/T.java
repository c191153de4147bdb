/*
 * Shows a short toast by delegating to ToastUtils.
 */
package com.selnelor.tv.utils;

import android.content.Context;

/**
 * Short toast.
 */
public class T {
    public static void showShort(Context context, String msg) {
        ToastUtils.showTaost(context, msg);
    }
}
