/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec on a worker thread,
 * and sends 16-bit PCM with millisecond timestamps to the output dispatcher. Calls run open, then
 * start. stop ends the thread, and the worker closes the decoder and extractor on its way out, so
 * another start needs a fresh open. The listener hears onStart and onPlay as decoding begins, and
 * onStop when the thread ends for any reason, all on the worker thread.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;

/**
 * Decodes a background music file to 16-bit PCM on its own thread and dispatches it.
 */
public class AudioFileParser {
    public interface AudioFileParserListener {
        void onStart();

        void onPlay();

        void onPause();

        void onStop();
    }

    /**
     * Static, so it holds the path last opened by any instance, and it is set even when that open
     * fails.
     */
    private static String fileName = "";

    private AudioFileParserListener listener;
    private final Dispatcher<AudioFormat, AudioBuffer> output = new Dispatcher<AudioFormat, AudioBuffer>();
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private MediaFormat trackFormat;
    private Thread thread;
    private volatile boolean running = false;

    public static String getFileName() {
        return fileName;
    }

    public void setListener(AudioFileParserListener listener) {
        this.listener = listener;
    }

    public Dispatcher<AudioFormat, AudioBuffer> getOutput() {
        return output;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stopping first joins the worker, so the decoder is never released under a running decode
     * loop.
     */
    public boolean open(String path) {
        stop();
        return openFile(path);
    }

    private synchronized boolean openFile(String path) {
        // Drops any previous decoder and extractor. On a failure further down, both are released
        // again and false is returned.
        closeDecoder();
        fileName = path;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // Only the first track whose MIME type starts with audio/ is used.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    trackFormat = format;
                    return true;
                }
            }
            ALog.e("AudioFileParser", "no audio track in " + path);
        } catch (Exception e) {
            ALog.e("AudioFileParser", "open " + path + " failed", e);
        }
        closeDecoder();
        return false;
    }

    public synchronized void start() {
        // Does nothing until open has succeeded, or while a worker already exists, so repeated
        // calls do not spawn extra threads.
        if (decoder == null || thread != null) {
            return;
        }
        running = true;
        thread = new Thread("AudioFileParser") {
            @Override
            public void run() {
                decodeLoop();
            }
        };
        thread.start();
    }

    /**
     * Clearing running and interrupting end the decode loop. join returns once the worker has
     * released the codec and called onStop.
     */
    public void stop() {
        Thread t;
        synchronized (this) {
            running = false;
            t = thread;
            thread = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    private void decodeLoop() {
        AudioFileParserListener l = listener;
        try {
            decoder.start();
            if (l != null) {
                l.onStart();
            }
            // byteWidth is 2 because the decoder yields 16-bit PCM. The format is replaced if the
            // codec later reports a different output format.
            output.setFormat(new AudioFormat(trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT), 2));
            if (l != null) {
                l.onPlay();
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (running) {
                // Input is fed until the extractor runs dry. Then an empty buffer flagged end of
                // stream is queued once, and after that only output is drained.
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = decoder.getInputBuffer(in);
                        int size = extractor.readSampleData(buf, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Each dequeue waits at most 10 ms, so a cleared running flag is seen within about
                // 20 ms plus the time taken by dispatch.
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    if (info.size > 0) {
                        ByteBuffer buf = decoder.getOutputBuffer(out);
                        // Each decoded chunk is copied from info.offset into a pooled buffer. The
                        // timestamp goes from microseconds to milliseconds, so 23219 µs becomes
                        // 23.
                        AudioBuffer pcm = AudioBuffer.obtain(info.size);
                        buf.position(info.offset);
                        buf.get(pcm.getData(), 0, info.size);
                        pcm.setLength(info.size);
                        pcm.timestamp = info.presentationTimeUs / 1000;
                        output.dispatch(pcm);
                    }
                    decoder.releaseOutputBuffer(out, false);
                    // The output buffer goes back to the codec before the end-of-stream check.
                    // Reaching the end leaves the loop, so playback runs only once.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = decoder.getOutputFormat();
                    output.setFormat(new AudioFormat(f.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            f.getInteger(MediaFormat.KEY_CHANNEL_COUNT), 2));
                }
            }
        } catch (Exception e) {
            ALog.e("AudioFileParser", "decode failed", e);
        } finally {
            // Runs on a normal end, on stop and on any exception. It closes the codec and
            // extractor, clears thread only if it still names this worker, and then reports
            // onStop.
            running = false;
            closeDecoder();
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    thread = null;
                }
            }
            if (l != null) {
                l.onStop();
            }
        }
    }

    private synchronized void closeDecoder() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception ignored) {
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
