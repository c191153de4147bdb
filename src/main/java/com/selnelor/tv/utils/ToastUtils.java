/*
 * Shows a short toast and ignores a null context or message.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast.
 */
public class ToastUtils {
    public static void showTaost(Context context, String msg) {
        if (context != null && msg != null) {
            // The application context keeps the toast from holding a reference to an activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
