/*
 * Records H.264 and AAC streams to MP4. On the muxer thread, onThreadStart adds a video track when
 * SPS and PPS are known and an audio track with a built AudioSpecificConfig, starts MediaMuxer,
 * and then hooks one listener into both encoders. The listener copies each frame into a shared
 * queue. writeFrame takes one frame per call, updates per-stream durations and writes the sample.
 * stop detaches the listener, recycles leftover frames and closes the file. When start fails no
 * listener is attached, so the queue stays empty.
 */
package com.pridelix.StreamPusher.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.Muxer;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Records the encoded push streams into an MP4 file with MediaMuxer. The encoders' frames are
 * copied from their secondary callbacks and written on the muxer thread. MediaMuxer writes MP4
 * only, so a ".flv" path is refused with code 1111.
 */
public class FFmpegMuxer extends Muxer {
    /**
     * Written by encoder callback threads and read by the muxer thread. Frames in it are copies
     * owned by this class until they are recycled.
     */
    private final ConcurrentLinkedQueue<AudioBuffer> queue = new ConcurrentLinkedQueue<AudioBuffer>();
    private MediaMuxer mediaMuxer;
    /**
     * -1 means no track was added, and frames for that stream are dropped.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Timestamp of the first frame of each stream, or -1 until one arrives. Durations are measured
     * from it.
     */
    private long firstVideoTs = -1;
    private long firstAudioTs = -1;
    /**
     * Reused for every sample. Only the muxer thread touches it.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public FFmpegMuxer(String path) {
        super(path);
        threadName = "FFmpegMuxer";
    }

    @Override
    protected void onThreadStart() {
        if (path.endsWith(".flv")) {
            EventReporter.create(1111).message("FLV recording is not supported").report();
            return;
        }
        checkEstimatedSpace();
        try {
            mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Without both SPS and PPS no video track is made. csd-0 and csd-1 carry them as codec
            // config.
            if (isVideoReady() && videoSource.sps != null && videoSource.pps != null) {
                MediaFormat f = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                        videoSource.width, videoSource.height);
                f.setByteBuffer("csd-0", ByteBuffer.wrap(videoSource.sps));
                f.setByteBuffer("csd-1", ByteBuffer.wrap(videoSource.pps));
                videoTrack = mediaMuxer.addTrack(f);
            }
            if (isAudioReady()) {
                MediaFormat f = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                        audioSource.sampleRate, audioSource.channels);
                f.setByteBuffer("csd-0", ByteBuffer.wrap(audioSpecificConfig()));
                audioTrack = mediaMuxer.addTrack(f);
            }
            // All tracks must be added before start, which is why the listener is attached only
            // after this point.
            mediaMuxer.start();
        } catch (Exception e) {
            ALog.e("FFmpegMuxer", "create " + path + " failed", e);
            mediaMuxer = null;
            EventReporter.create(1111).message("Record start failed").report();
            return;
        }
        Encoder.OutputListener listener = new Encoder.OutputListener() {
            @Override
            public void onFrame(AudioBuffer frame) {
                // The copy keeps the queued data independent of the encoder's buffer after onFrame
                // returns.
                AudioBuffer copy = AudioBuffer.obtain(frame.getLength());
                copy.append(frame.getData(), frame.getOffset(), frame.getLength());
                copy.type = frame.type;
                copy.timestamp = frame.timestamp;
                queue.offer(copy);
            }
        };
        encoderCallback = listener;
        if (videoTrack >= 0) {
            videoEncoder.setSecondaryCallback(listener);
        }
        if (audioTrack >= 0) {
            audioEncoder.setSecondaryCallback(listener);
        }
    }

    private byte[] audioSpecificConfig() {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
        // Rates not in the table fall back to index 4, the 44100 entry.
        int index = 4;
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == audioSource.sampleRate) {
                index = i;
            }
        }
        // AAC LC (object type 2), sample rate index, channel configuration
        return new byte[]{(byte) ((2 << 3) | (index >> 1)), (byte) (((index & 1) << 7) | (audioSource.channels << 3))};
    }

    @Override
    protected void writeFrame() {
        AudioBuffer frame = queue.poll();
        if (frame == null) {
            try {
                // Sleeping 5 ms when the queue is empty keeps the muxer loop from spinning.
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            return;
        }
        // Type 10 is routed to the audio track and everything else to video. Type 1 gets the
        // key-frame flag below.
        boolean audio = frame.type == 10;
        int track = audio ? audioTrack : videoTrack;
        if (mediaMuxer != null && track >= 0 && !diskFull) {
            if (audio && firstAudioTs < 0) {
                firstAudioTs = frame.timestamp;
            } else if (!audio && firstVideoTs < 0) {
                firstVideoTs = frame.timestamp;
            }
            if (audio) {
                audioDuration = frame.timestamp - firstAudioTs;
            } else {
                videoDuration = frame.timestamp - firstVideoTs;
            }
            // The larger of the two durations is what the space check sees. For example, audio at
            // 1000 and video at 980 give 1000.
            baseTime = Math.max(audioDuration, videoDuration);
            if (!isOutOfSpace(baseTime)) {
                // MediaMuxer takes microseconds, so timestamps are scaled by 1000 from
                // milliseconds.
                info.set(0, frame.getLength(), frame.timestamp * 1000,
                        frame.type == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                mediaMuxer.writeSampleData(track, ByteBuffer.wrap(frame.getData(), frame.getOffset(),
                        frame.getLength()), info);
            }
        }
        // Every polled frame is recycled, whether it was written or not.
        frame.recycle();
    }

    @Override
    public synchronized void stop() {
        // The base stop runs first. The callbacks are then cleared so no new copies arrive while
        // the queue is drained.
        super.stop();
        if (videoEncoder != null && videoTrack >= 0) {
            videoEncoder.setSecondaryCallback(null);
        }
        if (audioEncoder != null && audioTrack >= 0) {
            audioEncoder.setSecondaryCallback(null);
        }
        AudioBuffer frame;
        while ((frame = queue.poll()) != null) {
            frame.recycle();
        }
        if (mediaMuxer != null) {
            try {
                // A failure here is logged and release still runs. finishRecording only follows a
                // muxer that was actually created.
                mediaMuxer.stop();
            } catch (IllegalStateException e) {
                ALog.e("FFmpegMuxer", "stop failed", e);
            }
            mediaMuxer.release();
            mediaMuxer = null;
            finishRecording();
        }
    }
}
