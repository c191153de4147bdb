/*
 * Read-only view of the settings a muxer consults: folder, video type, size and duration limits.
 */
package com.pridelix.StreamPusher.muxer;

import com.pridelix.StreamPusher.sdk.SPManager;

/**
 * Where and how much a muxer may record.
 */
public interface RecordOutput {
    String getPath();

    SPManager.VideoType getVideoType();

    long getExpectedSize();

    long getMaxRecordDuration();

    long getMaxGifRecordDuration();
}
