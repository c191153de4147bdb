/*
 * Holds the settings for pushing and recording a stream as public fields. The no-argument
 * constructor fills in defaults. The SPConfig constructor applies the same defaults first, then
 * overwrites most of them with SPConfig's getters. Resolution is a plain width and height pair
 * used for resolution settings.
 */
package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;

/****************************************************************************
 * @type StreamConfig
 * @description 推流配置类
 ****************************************************************************/
public class StreamConfig {
    // 摄像头索引
    public int cameraId;

    // 视频分辨率
    public SPManager.VideoResolution videoResolution;

    /**
     * Copied from SPConfig.getVideoRatio; the no-argument constructor leaves it null.
     */
    public SPManager.VideoRatio videoRatio;

    // 帧率
    public int fps;

    // 是否是变帧率
    public boolean varFramerate;

    // 视频码率
    public int videoBitrate;

    // 视频编码模式.
    public int encoderMode;

    // 视频解码模式.
    public int decoderMode;

    // 是否有视频
    public boolean hasVideo;

    // 是否使用内置摄像头
    public boolean cameraSource;

    // 推流目标URL
    public String rtmpUrl;

    // SDK Key
    public String authKey;

    // AppId
    public String appId;

    // SOCKS5 代理
    public SPConfig.Socks5Proxy socks5Proxy;

    /**
     * Neither constructor sets this, so it stays 0 until assigned directly.
     */
    public int audioFrameSize;

    // 软编码策略
    public int softEncodeStrategy;

    // 视频渲染区域
    public SPSurfaceView surfaceView;

    // 摄像头是否使用手动对焦
    public boolean cameraManualFocusMode;

    // 音频源模式
    public SPManager.AudioSourceMode audioSourceMode;

    // 音频采样率
    public int audioSampleRate;

    // 音频声道
    public int audioChannels;

    // 每秒 PCM 字节数（16 位采样）
    public int audioBitrate;

    // 是否开启回声消除
    public boolean echoCancellation;

    // 音频播放模式
    public int audioPlayMode;

    // 是否有音频
    public boolean hasAudio;

    // 是否有音频源
    public boolean hasAudioSource;

    /**
     * Both constructors set this to false, and SPConfig never overrides it.
     */
    public boolean enableFilter;

    /**
     * Like enableFilter, this is always false after construction.
     */
    public boolean enableMirror;

    // 最大录制文件大小
    public long maxRecordFileSize;

    // 最大录制时间（ms）
    public long maxRecordDuration;

    // 生成GIF时最大录制时间（ms）
    public long gifMaxRecordDuration;

    // 录制视频类型
    public SPManager.VideoType recordVideoType;

    // 是否有聊天权限（authenticate 与 processRtmpUrl 的前提）
    public boolean hasChatPermission;

    public StreamConfig() {
        this.cameraManualFocusMode = false;
        this.audioSourceMode = SPManager.AudioSourceMode.AUDIORECORD_MODE;
        this.audioSampleRate = 44100;
        this.audioChannels = 1;
        // Derived from the sample rate set just above, so it must come after that line: 44100 * 1
        // * 16 / 8 = 88200 bytes per second of 16-bit mono PCM.
        this.audioBitrate = (audioSampleRate * this.audioChannels * 16) / 8;
        this.echoCancellation = false;
        this.hasAudio = true;
        this.hasVideo = true;
        this.enableFilter = false;
        this.enableMirror = false;
        this.cameraSource = true;
        this.hasAudioSource = true;
        // 5120 * 1024 = 5,242,880 bytes, or 5 MB; the int product fits before widening to long.
        this.maxRecordFileSize = 5120 * 1024;
        // 10000 ms is a 10 second cap, and the GIF cap below is 1 second.
        this.maxRecordDuration = 10000;
        this.gifMaxRecordDuration = 1000;
        this.recordVideoType = SPManager.VideoType.TYPE_SHORT_VIDEO;
        this.softEncodeStrategy = 1;
    }

    /**
     * spConfig must be non-null, since its getters are called unchecked. audioChannels (1),
     * enableFilter, enableMirror, audioFrameSize and hasChatPermission are never taken from it and
     * keep their defaults.
     */
    public StreamConfig(SPConfig spConfig) {
        this.cameraManualFocusMode = false;
        this.audioSourceMode = SPManager.AudioSourceMode.AUDIORECORD_MODE;
        this.audioSampleRate = 44100;
        this.audioChannels = 1;
        this.audioBitrate = (audioSampleRate * this.audioChannels * 16) / 8;
        this.echoCancellation = false;
        this.hasAudio = true;
        this.hasVideo = true;
        this.enableFilter = false;
        this.enableMirror = false;
        this.cameraSource = true;
        this.hasAudioSource = true;
        this.maxRecordFileSize = 5120 * 1024;
        this.maxRecordDuration = 10000;
        this.gifMaxRecordDuration = 1000;
        this.recordVideoType = SPManager.VideoType.TYPE_SHORT_VIDEO;
        this.softEncodeStrategy = 1;

        // Every default above except audioChannels, enableFilter and enableMirror is replaced from
        // here on.
        this.rtmpUrl = spConfig.getRtmpUrl();
        this.surfaceView = spConfig.getSurfaceView();
        this.cameraManualFocusMode = spConfig.isCameraManualFocusMode();
        this.videoResolution = spConfig.getVideoResolution();
        this.videoRatio = spConfig.getVideoRatio();
        this.fps = spConfig.getFps();
        this.varFramerate = spConfig.isVarFramerate();
        this.videoBitrate = spConfig.getVideoBitrate();
        this.encoderMode = spConfig.getEncoderMode();
        this.decoderMode = spConfig.getDecoderMode();
        this.audioPlayMode = spConfig.getAudioPlayMode();
        this.cameraId = spConfig.getCameraId();
        this.hasAudio = spConfig.isHasAudio();
        this.hasVideo = spConfig.isHasVideo();
        // Inverted, so a custom video source means the built-in camera is not used.
        this.cameraSource = !spConfig.isCustumVideoSource();
        this.hasAudioSource = spConfig.hasAudioSource();
        this.audioSourceMode = spConfig.getAudioSourceMode();
        this.audioSampleRate = spConfig.getAudioSampleRate();
        // Recomputed because audioSampleRate changed on the line before, with audioChannels still
        // fixed at 1: a 48000 Hz rate gives 48000 * 1 * 16 / 8 = 96000.
        this.audioBitrate = (audioSampleRate * this.audioChannels * 16) / 8;
        this.echoCancellation = spConfig.isEchoCancellation();
        this.appId = spConfig.getAppId();
        this.authKey = spConfig.getAuthKey();
        this.maxRecordFileSize = spConfig.getMaxRecordFileSize();
        this.maxRecordDuration = spConfig.getMaxRecordDuration();
        this.gifMaxRecordDuration = spConfig.getGIFMaxRecordDuration();
        this.recordVideoType = spConfig.getRecordVideoType();
        this.socks5Proxy = spConfig.getSocks5Proxy();
        this.softEncodeStrategy = spConfig.getSoftEncodeStrategy();
    }


    /**
     * @description use for video resolution config
     */
    public static class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // For example, width 1280 and height 720 prints "Resolution [width=1280, height=720]".
            return "Resolution [width=" + width + ", height=" + height + "]";
        }

    }
}
