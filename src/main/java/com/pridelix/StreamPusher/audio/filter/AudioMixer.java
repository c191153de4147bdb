/*
 * Mixes two streams of 16-bit little-endian PCM sample by sample, scaling each stream by its own
 * gain. create picks one of three ways to combine two samples: a compressing formula that softens
 * same-sign peaks, a clamped sum, or a sum of halves. mixBuffers does the byte decoding and
 * encoding that all three share.
 */
package com.pridelix.StreamPusher.audio.filter;

public abstract class AudioMixer {
    public enum MixMode {
        COMPRESS,
        SUM,
        AVERAGE,
    }

    /**
     * A null mode makes the switch throw NullPointerException; every enum value has its own case.
     */
    public static AudioMixer create(MixMode mode) {
        switch (mode) {
            case COMPRESS:
                return new CompressMixer();
            case SUM:
                return new SumMixer();
            case AVERAGE:
                return new AverageMixer();
            default:
                return new CompressMixer();
        }
    }

    protected abstract short mixSample(short ash1, float scaler1, short ash2, float scaler2);

    /**
     * Writes into dest at offset, or into a new len-byte array from index zero when dest is null,
     * and returns the array written. Bytes are handled in pairs, so with an odd len the last byte
     * is left untouched.
     */
    protected byte[] mixBuffers(byte[] buffer1, int offset1, float scaler1, byte[] buffer2, int offset2, float scaler2, byte[] dest, int offset, int len) {
        byte[] toWrite = dest;
        int towriteOffset = offset;
        if (toWrite == null) {
            toWrite = new byte[len];
            towriteOffset = 0;
        }

        // With both gains zero the output is silence. This loop starts at the destination offset
        // and covers len bytes.
        if (scaler1 == 0 && scaler2 == 0) {
            for (int i2 = towriteOffset; i2 < towriteOffset + len; i2++) {
                toWrite[i2] = 0;
            }
        } else {
            for (int i3 = 0; i3 < len / 2; i3++) {
                // Low byte first: the bytes 0x34 then 0x12 decode to the sample 0x1234.
                short sampleS1 = (short) ((buffer1[i3 * 2 + offset1] & 0xff) | ((buffer1[i3 * 2 + offset1 + 1] & 0xff) << 8));
                short sampleS2 = (short) ((buffer2[i3 * 2 + offset2] & 0xff) | ((buffer2[i3 * 2 + offset2 + 1] & 0xff) << 8));
                short s = mixSample(sampleS1, scaler1, sampleS2, scaler2);
                toWrite[i3 * 2 + towriteOffset] = (byte) (s & 0xff);
                toWrite[i3 * 2 + towriteOffset + 1] = (byte) ((s >>> 8) & 0xff);
            }
        }
        return toWrite;
    }

    private static class CompressMixer extends AudioMixer {
        @Override
        protected short mixSample(short ash1, float scaler1, short ash2, float scaler2) {
            int s1 = (int) (ash1 * scaler1);
            int s2 = (int) (ash2 * scaler2);
            // For samples of the same sign, their product divided by full scale is subtracted,
            // pulling the sum back toward the limit. For example, 16384 and 16384 give 32768 -
            // 8192 = 24576, and -16384 twice gives -24576. Samples of opposite sign are simply
            // added.
            return (short) (s1 + s2 - (((s1 < 0) == (s2 < 0)) ? (s1 * s2) / ((s1 < 0) ? -32768 : 32767) : 0));
        }
    }

    private static class SumMixer extends AudioMixer {
        private static short clamp(int value) {
            // value >> 15 and value >> 31 differ only when value falls outside the short range. In
            // that case the result is 32767 for a positive value and -32768 for a negative one, so
            // 40000 becomes 32767 and -40000 becomes -32768.
            int tmp = value >> 15 ^ value >> 31;
            return (short) ((tmp != 0) ? (0x7FFF ^ (value >> 31)) : value);
        }

        @Override
        protected short mixSample(short ash1, float scaler1, short ash2, float scaler2) {
            int s1 = (int) (ash1 * scaler1);
            int s2 = (int) (ash2 * scaler2);
            int sum = s1 + s2;
            return clamp(sum);
        }
    }

    private static class AverageMixer extends AudioMixer {
        @Override
        protected short mixSample(short ash1, float scaler1, short ash2, float scaler2) {
            int s1 = (short) (int) (ash1 * scaler1);
            int s2 = (short) (int) (ash2 * scaler2);
            // Each scaled sample is narrowed to short and halved before adding, so the sum stays
            // in range: 32767 and 32767 give 16383 + 16383 = 32766.
            return (short) ((s1 >> 1) + (s2 >> 1));
        }
    }
}
