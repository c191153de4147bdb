/*
 * Value holder for a PCM format, compared field by field so that stages can tell whether a new
 * format differs.
 */
package com.pridelix.StreamPusher.audio.filter;

/**
 * PCM format: sample rate, channel count and bytes per sample.
 */
public class AudioFormat {
    public int sampleRate;
    public int channelNum;
    public int byteWidth;

    public AudioFormat(int sampleRate, int channelNum, int byteWidth) {
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
        this.byteWidth = byteWidth;
    }

    /**
     * Returns false for null, and true only when all three fields match.
     */
    public boolean isSameAs(AudioFormat other) {
        return other != null && other.sampleRate == sampleRate && other.channelNum == channelNum
                && other.byteWidth == byteWidth;
    }
}
