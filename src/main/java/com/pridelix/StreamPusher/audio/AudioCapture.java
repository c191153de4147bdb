/*
 * Holds the sample rate, channel count, mic source and AAC bitrate. The constructor copies rate
 * and channels from the stream config, and the source and bitrate keep their defaults.
 */
package com.pridelix.StreamPusher.audio;

import android.media.MediaRecorder;

import com.pridelix.StreamPusher.StreamConfig;

/**
 * Audio format of the capture and the AAC encoder.
 */
public class AudioCapture {
    public int sampleRate = 44100;
    public int channels = 1;
    // MediaRecorder audio source used by AudioSource
    public int sourceType = MediaRecorder.AudioSource.MIC;
    // AAC bitrate in bits per second
    public int bitrate = 64000;

    public AudioCapture(StreamConfig config) {
        sampleRate = config.audioSampleRate;
        channels = config.audioChannels;
    }
}
