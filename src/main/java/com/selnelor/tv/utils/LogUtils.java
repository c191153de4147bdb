/*
 * Writes messages under one tag: errors through loge, and request URLs, responses and time-stamped
 * lines at debug level.
 */
package com.selnelor.tv.utils;

import android.util.Log;

/**
 * Debug logging under the tag "selnelor".
 */
public class LogUtils {
    private static final String TAG = "selnelor";

    public static void loge(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logUrl(String url) {
        Log.d(TAG, "url: " + url);
    }

    public static void logResp(String resp) {
        Log.d(TAG, "resp: " + resp);
    }

    public static void logTime(String msg) {
        Log.d(TAG, System.currentTimeMillis() + " " + msg);
    }
}
