/*
 * Holds one push-statistics sample as five strings in a fixed order; toString renders only the
 * first three, which is what StatsReporter.report writes to the log.
 */
package com.pridelix.StreamPusher.stats;

/**
 * Bitrate sample of the push: bitrate and the last audio and video timestamps.
 */
public class StatsRecord {
    private final String[] values;

    public StatsRecord(String bitrate, String audioTs, String videoTs, String reserved1, String reserved2) {
        values = new String[]{bitrate, audioTs, videoTs, reserved1, reserved2};
    }

    @Override
    public String toString() {
        return "bitrate=" + values[0] + " audioTs=" + values[1] + " videoTs=" + values[2];
    }
}
