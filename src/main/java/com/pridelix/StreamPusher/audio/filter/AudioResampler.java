/*
 * Keeps one input/output format pair in static fields shared by every caller. init must run before
 * convert, and release clears the pair.
 */
package com.pridelix.StreamPusher.audio.filter;

/**
 * Converts 16-bit PCM blocks of 1024 frames between sample rates and channel counts by linear
 * interpolation.
 */
public class AudioResampler {
    private static AudioFormat in = null;
    private static AudioFormat out = null;

    public static synchronized boolean isInitialized() {
        return in != null;
    }

    /** Returns the output bytes for one 1024-frame input block, or 0 for an unsupported format. */
    public static synchronized int init(AudioFormat inFormat, AudioFormat outFormat) {
        // Only byteWidth 2 is accepted. For example, 44100 Hz in and 48000 Hz stereo out give
        // 1024*48000/44100 = 1114 frames, which is 1114*2*2 = 4456 bytes.
        if (inFormat == null || outFormat == null || inFormat.byteWidth != 2 || outFormat.byteWidth != 2) {
            return 0;
        }
        in = inFormat;
        out = outFormat;
        return outFrames(1024) * out.channelNum * 2;
    }

    private static int outFrames(int inFrames) {
        // Long arithmetic keeps frames times rate from overflowing an int, and the result is
        // truncated.
        return (int) ((long) inFrames * out.sampleRate / in.sampleRate);
    }

    private static short sample(byte[] data, int frame, int channel) {
        // Samples are interleaved little-endian. A channel past the input's last channel is
        // clamped to it, so mono input is copied to every output channel.
        int i = (frame * in.channelNum + Math.min(channel, in.channelNum - 1)) * 2;
        return (short) ((data[i] & 0xff) | (data[i + 1] << 8));
    }

    public static synchronized int convert(byte[] input, byte[] output) {
        if (in == null) {
            return -1;
        }
        int inFrames = input.length / (in.channelNum * 2);
        // The output array caps the frame count, so a short array truncates the block.
        int frames = Math.min(outFrames(inFrames), output.length / (out.channelNum * 2));
        for (int f = 0; f < frames; f++) {
            // Output frame f reads input position f*inRate/outRate. At 44100 to 48000 Hz, f=10
            // maps to 9.1875 and blends frames 9 and 10 with weights 0.8125 and 0.1875. Positions
            // past the end repeat the last frame.
            double pos = (double) f * in.sampleRate / out.sampleRate;
            int i0 = Math.min((int) pos, inFrames - 1);
            int i1 = Math.min(i0 + 1, inFrames - 1);
            double t = pos - i0;
            for (int c = 0; c < out.channelNum; c++) {
                int v;
                // Stereo to mono averages both channels.
                if (out.channelNum == 1 && in.channelNum == 2) {
                    v = (int) (((sample(input, i0, 0) + sample(input, i0, 1)) * (1 - t)
                            + (sample(input, i1, 0) + sample(input, i1, 1)) * t) / 2);
                } else {
                    v = (int) (sample(input, i0, c) * (1 - t) + sample(input, i1, c) * t);
                }
                int o = (f * out.channelNum + c) * 2;
                output[o] = (byte) v;
                output[o + 1] = (byte) (v >> 8);
            }
        }
        return frames * out.channelNum * 2;
    }

    public static synchronized void release() {
        in = null;
        out = null;
    }
}
