/*
 * All state is static and shared by every caller. init stores the format and applies level 1, and
 * process returns 0 until init has run.
 */
package com.pridelix.StreamPusher.audio.filter;

/**
 * Reverb on 16-bit PCM: a feedback comb filter per channel whose delay and feedback grow with
 * the level (1..5).
 */
public class AudioReverb {
    private static AudioFormat format = null;
    private static short[] delayLine = null;
    private static int delayPos = 0;
    private static float feedback = 0.3f;

    public static synchronized boolean isInitialized() {
        return format != null;
    }

    public static synchronized void init(AudioFormat audioFormat) {
        format = audioFormat;
        setLevel(1);
    }

    public static synchronized void setLevel(int level) {
        if (format == null) {
            return;
        }
        // Levels are clamped to 1..5. Level 3 at 44100 Hz gives feedback 0.45 and a 75 ms delay of
        // 3307 frames, which is 6614 slots in stereo. Any level change empties the delay line.
        level = Math.max(1, Math.min(5, level));
        feedback = 0.15f + 0.1f * level;
        int delayFrames = format.sampleRate * (30 + 15 * level) / 1000;
        delayLine = new short[delayFrames * format.channelNum];
        delayPos = 0;
    }

    /** Processes frames of 16-bit samples from input at offset into output; returns bytes written. */
    public static synchronized int process(byte[] input, int offset, int frames, byte[] output) {
        if (format == null || delayLine == null) {
            return 0;
        }
        // The delay line is interleaved, and its length is a multiple of channelNum, so each
        // channel meets only its own echoes. Output is written from index 0 while input is read
        // from offset.
        int samples = Math.min(frames * format.channelNum, output.length / 2);
        for (int s = 0; s < samples; s++) {
            int i = offset + s * 2;
            short dry = (short) ((input[i] & 0xff) | (input[i + 1] << 8));
            int wet = dry + (int) (delayLine[delayPos] * feedback);
            // The sum is clamped to the 16-bit range before it is stored and fed back.
            wet = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, wet));
            delayLine[delayPos] = (short) wet;
            delayPos = (delayPos + 1) % delayLine.length;
            output[s * 2] = (byte) wet;
            output[s * 2 + 1] = (byte) (wet >> 8);
        }
        return samples * 2;
    }

    public static synchronized void release() {
        format = null;
        delayLine = null;
    }
}
