/*
 * Shows a short toast by delegating to ToastUtils.
 */
package com.selnelor.tv.utils;

import android.content.Context;

/**
 * Short toast.
 */
public class ToastDefine {
    public static void showTaost(Context context, String msg) {
        ToastUtils.showTaost(context, msg);
    }
}
