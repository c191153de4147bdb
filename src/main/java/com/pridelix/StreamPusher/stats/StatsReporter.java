/*
 * Keeps one process-wide running byte count and logs each sample with the current total;
 * reportBytes and getTotalBytes both lock the class, so concurrent senders add without losing
 * counts.
 */
package com.pridelix.StreamPusher.stats;

import com.pridelix.StreamPusher.utils.ALog;

/**
 * Push statistics: counts the bytes sent and logs bitrate samples. Nothing is uploaded.
 */
public class StatsReporter {
    private static long totalBytes = 0;

    public static void report(StatsRecord record) {
        ALog.d("StatsReporter", record + " total=" + getTotalBytes());
    }

    public static synchronized void reportBytes(int bytes) {
        totalBytes += bytes;
    }

    public static synchronized long getTotalBytes() {
        return totalBytes;
    }
}
