/*
 * Starts a named HandlerThread at construction and exposes a Handler on its looper, so work posted
 * there runs in order on that one thread.
 */
package com.pridelix.StreamPusher.rtc;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background thread for capture work; release ends it.
 */
public class CaptureHelper {
    private final HandlerThread thread;
    private final Handler handler;

    public CaptureHelper(String name) {
        // Started before the Handler is built, because getLooper waits for the running thread to
        // prepare its looper.
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public void release() {
        ThreadUtils.quitThread(thread);
    }
}
