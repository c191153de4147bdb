package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.audio.AudioCapture;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.muxer.RecordOutput;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.stat.StatEvent;
import com.pridelix.StreamPusher.stat.StatReporter;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.FileUtil2;
import com.pridelix.StreamPusher.video.EncodeConfig;

import java.io.File;

/**
 * Muxer that operates on generic audio/video inputs.
 * <p>
 * {@link #start()} runs {@link #writeFrame()} in a loop on a dedicated thread until
 * {@link #stop()} is called.
 */
public abstract class Muxer {

    protected EncodeConfig videoSource;
    protected AudioCapture audioSource;
    protected Encoder videoEncoder;
    protected Encoder audioEncoder;
    protected RecordOutput output;

    protected FrameProcessor processor;

    private final Object lock = new Object();
    protected Thread thread = null;
    private volatile boolean running = false;

    protected String path;
    protected File file;

    // 是否有视频
    protected boolean videoRequired;
    // 是否有音频
    protected boolean audioRequired;

    protected Encoder.OutputListener encoderCallback = null;

    protected FrameProcessor.FrameHandler frameHandler = null;
    protected String threadName = "Muxer";
    protected long fileSize;

    protected static long baseTime;

    protected boolean diskFull;

    protected long audioDuration;
    protected long videoDuration;

    /**
     * Shared by all muxers. It is set by the first elapsedMillis call and is separate from the
     * Encoder start point.
     */
    protected static long epochMicros = 0;



    protected static long nowMicros() {
        return System.nanoTime() / 1000L;
    }

    protected static synchronized long elapsedMillis() {
        if (epochMicros == 0) {
            epochMicros = nowMicros();
        }

        return (nowMicros() - epochMicros) / 1000L;
    }

    protected Muxer( String path) {
        this.path = path;
        this.file = new File(this.path);
    }

    /**
     * Set audio encoder and source for muxer. This method is safe to call in any thread.
     *
     * @param encoder audio encoder
     * @param source audio source
     * @return muxer itself
     */
    public Muxer setAudioEncoderAndSource(Encoder encoder, AudioCapture source) {
        this.audioEncoder = encoder;
        this.audioSource = source;
        return this;
    }

    /**
     * Set video encoder and source for muxer. This method is safe to call in any thread.
     *
     * @param encoder video encoder
     * @param source video source
     * @return muxer itself
     */
    public Muxer setVideoEncoderAndSource(Encoder encoder, EncodeConfig source) {
        this.videoEncoder = encoder;
        this.videoSource = source;
        return this;
    }

    /**
     * Set processor to muxer. This method is safe to call in any thread.
     *
     * @param processor processor itself
     * @return muxer itself
     */
    public Muxer setProcessor(FrameProcessor processor) {
        this.processor = processor;
        return this;
    }

    /**
     * Set output for muxer. This method is safe to call in any thread.
     *
     * @param output output for muxer
     */
    public void setOutput(RecordOutput output) {
        this.output = output;
    }

    /**
     * @return true if both encoder and source for video is set
     */
    public boolean isVideoReady() {
        return videoEncoder != null && videoSource != null;
    }

    /**
     * @return true if both encoder and source for audio is set
     */
    public boolean isAudioReady() {
        return audioEncoder != null && audioSource != null;
    }

    protected abstract void writeFrame();

    protected void onStart() {
    }

    protected void onThreadStart() {

    }

    /**
     * Start muxer. This method is safe to call in any thread.
     * If thread is already started, this method does nothing.
     */
    public synchronized void start() {
        ALog.d("Muxer", "start Muxer...");
        synchronized (lock) {
            if (this.thread != null) {
                return;
            }

            running = true;

            // The thread loops on writeFrame until stop clears running.
            this.thread = new Thread(threadName) {
                @Override
                public void run() {
                	ALog.d("Muxer", "start Muxer Thread ..." + this);
                    android.os.Process.setThreadPriority(-1);
                    
                    onThreadStart();

                    while (running) {
                        writeFrame();
                    }
                    
                    ALog.d("Muxer", "exiting Muxer Thread ..." + this);
                }
            };
            this.thread.start();
        }
        ALog.d("Muxer", "start Muxer done...");
    }


    /**
     * Stops muxer. This method is safe to call in any thread.
     * If muxer is not yet started, this method does nothing.
     */
    public synchronized void stop() {
        ALog.d("Muxer", "stop Muxer ... ");
        synchronized (lock) {
            if (thread != null) {
                running = false;
                thread.interrupt();

                try {
                    thread.join();
                } catch (InterruptedException ignored) {
                }

                thread = null;
            }
        }
        ALog.d("Muxer", "stop Muxer done ...");
    }


    /**
     * Returns false only when there is no output or when a long video's expected size would eat
     * into the 100 MB (104857600 bytes) reserve. A short video that risks running out of space
     * only reports an event and still returns true.
     */
    protected boolean checkEstimatedSpace() {
        if (output == null) {
            return false;
        }
        long available = FileUtil2.availableSpace(output.getPath());
        // 长视频预计大小超出剩余空间（需保留 100MB）时返回 false
        if ((output.getVideoType() == SPManager.VideoType.TYPE_LONG_VIDEO)
                && (output.getExpectedSize() >= (available - 104857600L))) {
            ALog.e("Muxer", "Recording available:" + available + " expected size:" + output.getExpectedSize());
            EventReporter.create(1114).message("No enough space!").report();
            return false;
        }

        if (output.getVideoType() == SPManager.VideoType.TYPE_SHORT_VIDEO) {
            long recordSize = 0;
            if (isAudioReady()) {
                // Expected bytes are bitrate in bits per second times duration in ms / 8 / 1000.
                // For example, 64000 bps for 10000 ms gives 80000 bytes.
                recordSize += (audioSource.bitrate * output.getMaxRecordDuration() / 8L / 1000L);
            }
            if (isVideoReady()) {
                recordSize += (videoSource.bitrate * output.getMaxRecordDuration() / 8L / 1000L);
            }
            if (recordSize >= (available - 104857600L)) {
                ALog.e("Muxer", "Recording available:" + available + " expected size:" + recordSize);
                EventReporter.create(1502).message("Early termination risk").report();
                return true;
            }
        }
        return true;

    }

    /**
     * Returns true when free space falls below the 100 MB reserve, which also sets diskFull, or
     * when a GIF recording runs past its maximum duration.
     */
    protected boolean isOutOfSpace(long recordDuration) {
        if (output == null) {
            return false;
        }

        long available = FileUtil2.availableSpace(output.getPath());
        // 剩余空间小于 100MB 时视为空间不足
        if (available < 104857600L) {
            ALog.d("Muxer", "Recording to limit:" + "available:" + available + " limit:104857600");
            diskFull = true;
            EventReporter.create(1114).message("No enough space").report();
            return true;
        }

        if (output.getVideoType() == SPManager.VideoType.TYPE_GIF && (recordDuration > output.getMaxGifRecordDuration())) {
            ALog.d("Muxer", "RecordDuration:" + recordDuration + " MaxGIFRecordDurationMs():" + output.getMaxGifRecordDuration());
            return true;
        }
        return false;
    }

    /**
     * Returns false and deletes the file when a required track recorded nothing. Otherwise it
     * stores the file size, reports completion and returns true. When both tracks are set, only
     * the video duration is checked.
     */
    protected boolean finishRecording() {
        // Continues when output is set even if the file is missing; the later exists() checks then
        // skip the report.
        if (output == null && !file.exists()) {
            return false;
        }

        if (isVideoReady() && isAudioReady()) {
            if (videoDuration == 0) {
                if (file != null) {
                    file.delete();
                }
                StatReporter.report(new StatEvent(StatEvent.Type.RECORD, "stop: Record period not enough", StatEvent.Action.CLOSE));
                EventReporter.create(1111).message("Record period not enough").report();
                return false;
            }

            if (file.exists()) {
                fileSize = file.length();
                // diskFull is set by isOutOfSpace and only changes the completion message.
                if (diskFull) {
                    EventReporter.create(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:" + "disk full").report();
                } else {
                    EventReporter.create(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:" + "normal").report();
                }
                EventReporter.create(1002).message(" duration:"+ baseTime).report();
            }

            return true;
        }

        if (isVideoReady() && videoDuration == 0) {
            if (file != null) {
                file.delete();
            }
            EventReporter.create(1111).message("Record period not enough").report();
            return false;
        }

        if (isAudioReady() && audioDuration == 0) {
            if (file != null) {
                file.delete();
            }
            EventReporter.create(1111).message("Record period not enough").report();
            return false;
        }

        if (file.exists()) {
            fileSize = file.length();
            if (diskFull) {
                EventReporter.create(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:" + "disk full").report();
            } else {
                EventReporter.create(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:" + "normal").report();
            }
            EventReporter.create(1002).message(" duration:"+ baseTime).report();
        }

        return true;
    }


}
