package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.utils.ALog;

/**
 * Base class for audio/video encoders.
 * <p>
 * {@link #start()} runs {@link #encodeFrame()} in a loop on a dedicated thread until
 * {@link #stop()} is called.
 */
public abstract class Encoder {
    /**
     * Never read in this class.
     */
    private static double lastSampleTime = 0.0;
    /**
     * Zero means "not yet started". The first elapsedMillis call sets it, and resetStartTime
     * clears it again. It is static, so every encoder shares one time origin.
     */
    protected static long startMicros = 0;
    protected long lastFrameTime = 0;

    protected double frameRate = 0.0;

    protected boolean running = true;

    protected Thread thread = null;
    private volatile boolean looping = false;

    protected FrameProcessor processor = null;
    protected String threadName = "Encoder";

    private final Object lock = new Object();

    protected OutputListener outputCallback;
    protected OutputListener secondaryCallback;


    protected static boolean debugEnabled = false;


    /**
     * Callback that receives encoded audio/video frames.
     */
    public interface OutputListener {

        /**
         * Called with an encoded audio/video frame.
         */
        void onFrame(AudioBuffer buffer);
    }


    public static void enableDebug() {
        debugEnabled = true;
    }

    static public void resetStartTime() {
        startMicros = 0;
    }

    public static long nowMicros() {
        return System.nanoTime() / 1000L;
    }

    /**
     * Returns milliseconds since the shared start point; the first call after a reset returns 0.
     * It is synchronized so that concurrent first calls set the start point only once.
     */
    public static synchronized long elapsedMillis() {
        if (startMicros == 0) {
            startMicros = nowMicros();
        }

        return (nowMicros() - startMicros) / 1000L;
    }

    /**
     * Attach an output callback to the audio/video encoder. This method is safe to call in
     * any thread.
     *
     * @param listener a callback to be invoked for encoded audio/video frame, can be
     *                 null to detach callback from audio/video encoder
     * @return audio/video encoder itself
     */
    public synchronized Encoder setOutputCallback(OutputListener listener) {
        this.outputCallback = listener;
        return this;
    }

    /**
     * Attached an secondary output callback to the audio/video encoder. This method is safe
     * to call in any thread.
     *
     * @param listener a callback to be invoked for encoded audio/video frame, can be
     *                 null to detach callback from audio/video encoder
     * @return audio/video encoder itself
     */
    public synchronized Encoder setSecondaryCallback(OutputListener listener) {
        this.secondaryCallback = listener;
        return this;
    }

    /**
     * Set processor to audio/video encoder.
     *
     * @param processor frame processor, can be null
     * @return audio/video encoder itself
     */
    public synchronized Encoder setProcessor(FrameProcessor processor) {
        this.processor = processor;
        return this;
    }

    public abstract boolean isReady();

    /**
     * Start audio/video encoder. This method is safe to call in any thread. If thread is
     * already started, this method does nothing.
     */
    public void start() {
        ALog.d("Encoder", "start ..." + this);
        synchronized (lock) {
            if (this.thread != null) {
                return;
            }

            running = true;
            looping = true;

            // The thread keeps calling encodeFrame until stop clears looping. The onThreadStart
            // and onThreadStop hooks run on this same thread.
            this.thread = new Thread(threadName) {
                @Override
                public void run() {
                    // Priority -1 is one step more urgent than the default priority of 0.
                    android.os.Process.setThreadPriority(-1);

                    onThreadStart();

                    while (looping) {
                        encodeFrame();
                    }

                    onThreadStop();
                    ALog.d("Encoder", "exiting ..." + this);
                }
            };

            this.thread.start();
        }
        ALog.d("Encoder", "start done " + this);
    }

    /**
     * Stop audio/video encoder. This method is safe to call in any thread. If thread is
     * not yet started, this method does nothing.
     */
    public void stop() {
        ALog.d("Encoder", "stop ... " + this);
        synchronized (lock) {
            if (this.thread != null) {
                // Clearing looping lets the loop exit after the current encodeFrame call. The
                // interrupt wakes a frame call that is blocked.
                looping = false;
                this.thread.interrupt();

                try {
                    // stop waits for the encoder thread to finish while holding the lock, so it
                    // must not be called from the encoder thread itself, or the join never
                    // returns.
                    this.thread.join();
                } catch (InterruptedException ignored) {
                }

                this.thread = null;
            }
        }
        ALog.d("Encoder", "stop done " + this);
    }


    protected void onThreadStart() {
    }

    protected void onThreadStop() {
    }

    protected abstract void encodeFrame();

    /**
     * Called when the encoder's bitrate changes; reports the new value.
     */
    protected void onBitrateChange(int bitrate) {
        ErrorReporter.create(5310).message(String.valueOf(bitrate)).report();
    }

}
