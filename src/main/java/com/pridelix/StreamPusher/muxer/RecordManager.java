/*
 * Holds the recording limits and video type, seeded from StreamConfig and changeable through
 * setters, and serves them to muxers as a RecordOutput. getPath returns the "Recorder" directory
 * under the log base directory, created on demand.
 */
package com.pridelix.StreamPusher.muxer;

import com.pridelix.StreamPusher.StreamConfig;
import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.utils.FileUtil2;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Recording settings: the "Recorder" folder, file naming and the size and duration limits.
 */
public class RecordManager implements RecordOutput {
    /**
     * Locale.US keeps the digits ASCII on any device. SimpleDateFormat is not thread-safe, so
     * callers sharing it across threads must synchronize.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private String fileExtension = "mp4";
    private long maxFileSize;
    private long maxRecordDuration;
    private long gifMaxRecordDuration;
    private SPManager.VideoType recordVideoType;

    public RecordManager(StreamConfig config) {
        maxFileSize = config.maxRecordFileSize;
        maxRecordDuration = config.maxRecordDuration;
        gifMaxRecordDuration = config.gifMaxRecordDuration;
        recordVideoType = config.recordVideoType;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public String getRecordDir() {
        File base = FileUtil2.getLogBaseDir(StreamManager.appContext);
        File dir = new File(base, "Recorder");
        // mkdirs runs on every call, and an existing folder is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void setFileExtension(String extension) {
        // One leading dot is dropped, so ".mp4" and "mp4" both store "mp4".
        fileExtension = extension.startsWith(".") ? extension.substring(1) : extension;
    }

    public void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public void setMaxRecordDuration(long duration) {
        maxRecordDuration = duration;
    }

    public void setGifMaxRecordDuration(long duration) {
        gifMaxRecordDuration = duration;
    }

    public void setRecordVideoType(SPManager.VideoType type) {
        recordVideoType = type;
    }

    @Override
    public String getPath() {
        // Returns the directory, not a file path.
        return getRecordDir();
    }

    @Override
    public SPManager.VideoType getVideoType() {
        return recordVideoType;
    }

    @Override
    public long getExpectedSize() {
        return maxFileSize;
    }

    @Override
    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    @Override
    public long getMaxGifRecordDuration() {
        return gifMaxRecordDuration;
    }
}
