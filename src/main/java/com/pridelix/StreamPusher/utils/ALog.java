/*
 * Sends each message to android.util.Log and, for warnings and errors, also to one shared
 * FileLogUtil that stays null until init runs; messages logged before init reach logcat only.
 */
package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.util.Log;

/**
 * Library log: everything goes to logcat; warnings and errors also go to the file log once
 * {@link #init(Context)} has run.
 */
public class ALog {
    private static FileLogUtil fileLog = null;

    public static synchronized void init(Context context) {
        if (fileLog == null && context != null) {
            // Stores the application context rather than the caller's, so no Activity is held;
            // later calls and null contexts keep the first instance.
            fileLog = new FileLogUtil(context.getApplicationContext());
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        toFile(tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        toFile(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        toFile(tag, msg, tr);
    }

    private static void toFile(String tag, String msg, Throwable tr) {
        // The field is read once, so the null check and the call use the same instance.
        FileLogUtil log = fileLog;
        if (log != null) {
            log.log(tag, msg, tr);
        }
    }
}
