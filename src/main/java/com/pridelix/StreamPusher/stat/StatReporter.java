/*
 * Static, log-only reporter. The app id and URL are process-wide and are put in front of every
 * record.
 */
package com.pridelix.StreamPusher.stat;

import com.pridelix.StreamPusher.utils.ALog;

/**
 * Usage statistics. Nothing is uploaded: records are written to the log with the app id and URL.
 */
public class StatReporter {
    private static String appId = "";
    private static String rtmpUrl = "";

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setRtmpUrl(String url) {
        rtmpUrl = url;
    }

    /**
     * Accepts any object and appends its toString after the app id and the URL, separated by
     * spaces.
     */
    public static void report(Object record) {
        ALog.d("StatReporter", appId + " " + rtmpUrl + " " + record);
    }

    /**
     * Adds "connected " in front of the message, as reportDisconnected adds "disconnected ".
     */
    public static void reportConnected(String message) {
        report("connected " + message);
    }

    public static void reportDisconnected(String message) {
        report("disconnected " + message);
    }
}
