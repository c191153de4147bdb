/*
 * Holds every push setting as a mutable bean with defaults: 540P at 16:9, 15 fps, 800 kbit/s
 * video, audio and video on, AudioRecord capture at 44100 Hz and the SOCKS5 proxy off. Callers
 * fill it through setters before handing it to the library. Resolution, ratio and
 * custumVideoSource change only together, through setVideoResolution. Getters return fields as
 * stored, including the Socks5Proxy object itself rather than a copy.
 */
package com.pridelix.StreamPusher.sdk;

/**
 * Push configuration given to StreamManager.init and setConfig.
 */
public class SPConfig {
    private String rtmpUrl;
    private SPSurfaceView surfaceView;
    private boolean cameraManualFocusMode = false;
    /**
     * The default 540P has a bitrate range of 500000 to 1200000 bit/s in VideoResolution, which
     * contains the 800000 default below.
     */
    private SPManager.VideoResolution videoResolution = SPManager.VideoResolution.VIDEO_RESOLUTION_540P;
    private SPManager.VideoRatio videoRatio = SPManager.VideoRatio.RATIO_16_9;
    /**
     * Set only through setVideoResolution, together with the resolution and the ratio.
     */
    private boolean custumVideoSource = false;
    private int fps = 15;
    private boolean varFramerate = false;
    /**
     * 800 * 1000 = 800,000 bit/s.
     */
    private int videoBitrate = 800 * 1000;
    private int encoderMode = 2;
    private int decoderMode = 0;
    private int audioPlayMode = 0;
    private int cameraId = 1;
    private boolean hasAudio = true;
    private boolean hasVideo = true;
    private boolean hasAudioSource = true;
    private SPManager.AudioSourceMode audioSourceMode = SPManager.AudioSourceMode.AUDIORECORD_MODE;
    /**
     * Sample rate in Hz.
     */
    private int audioSampleRate = 44100;
    private boolean echoCancellation = false;
    /**
     * appId and authKey have no default and stay null until set.
     */
    private String appId;
    private String authKey;
    /**
     * 5120 * 1024 = 5,242,880.
     */
    private long maxRecordFileSize = 5120 * 1024;
    private long maxRecordDuration = 10000;
    private long gifMaxRecordDuration = 1000;
    private SPManager.VideoType recordVideoType = SPManager.VideoType.TYPE_SHORT_VIDEO;
    /**
     * Starts as a fresh proxy with enabled false, port 0 and ip, username and pwd null, so
     * getSocks5Proxy returns null only after setSocks5Proxy(null).
     */
    private Socks5Proxy socks5Proxy = new Socks5Proxy();
    private int softEncodeStrategy = 1;
    private boolean autoBitrate = false;

    /**
     * Plain holder for SOCKS5 proxy settings. All fields are public and unchecked: there is no
     * port range check, and nulls are allowed.
     */
    public static class Socks5Proxy {
        public boolean enabled;
        public String ip;
        public int port;
        public String username;
        public String pwd;

        /** Copies every field from the argument; a null argument leaves this unchanged. */
        public void clone(Socks5Proxy other) {
            if (other == null) {
                return;
            }
            // Field values are copied, so later changes to other's fields do not reach this
            // object. The strings are shared, but String is immutable.
            enabled = other.enabled;
            ip = other.ip;
            port = other.port;
            username = other.username;
            pwd = other.pwd;
        }
    }

    /**
     * rtmpUrl has no default and stays null until set.
     */
    public String getRtmpUrl() { return rtmpUrl; }
    public void setRtmpUrl(String rtmpUrl) { this.rtmpUrl = rtmpUrl; }
    public SPSurfaceView getSurfaceView() { return surfaceView; }
    public void setSurfaceView(SPSurfaceView surfaceView) { this.surfaceView = surfaceView; }
    public boolean isCameraManualFocusMode() { return cameraManualFocusMode; }
    public void setCameraManualFocusMode(boolean manual) { this.cameraManualFocusMode = manual; }
    public SPManager.VideoResolution getVideoResolution() { return videoResolution; }
    public SPManager.VideoRatio getVideoRatio() { return videoRatio; }
    public boolean isCustumVideoSource() { return custumVideoSource; }

    /**
     * The only setter for the three video-shape fields. A null resolution or ratio is stored as
     * given.
     */
    public void setVideoResolution(SPManager.VideoResolution resolution, SPManager.VideoRatio ratio,
                                   boolean custumVideoSource) {
        this.videoResolution = resolution;
        this.videoRatio = ratio;
        this.custumVideoSource = custumVideoSource;
    }

    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public boolean isVarFramerate() { return varFramerate; }
    public void setVarFramerate(boolean varFramerate) { this.varFramerate = varFramerate; }
    public int getVideoBitrate() { return videoBitrate; }
    public void setVideoBitrate(int videoBitrate) { this.videoBitrate = videoBitrate; }
    public int getEncoderMode() { return encoderMode; }
    public void setEncoderMode(int encoderMode) { this.encoderMode = encoderMode; }
    public int getDecoderMode() { return decoderMode; }
    public void setDecoderMode(int decoderMode) { this.decoderMode = decoderMode; }
    public int getAudioPlayMode() { return audioPlayMode; }
    public void setAudioPlayMode(int audioPlayMode) { this.audioPlayMode = audioPlayMode; }
    public int getCameraId() { return cameraId; }
    public void setCameraId(int cameraId) { this.cameraId = cameraId; }
    public boolean isHasAudio() { return hasAudio; }
    public void setHasAudio(boolean hasAudio) { this.hasAudio = hasAudio; }
    public boolean isHasVideo() { return hasVideo; }
    public void setHasVideo(boolean hasVideo) { this.hasVideo = hasVideo; }
    public boolean hasAudioSource() { return hasAudioSource; }
    public SPManager.AudioSourceMode getAudioSourceMode() { return audioSourceMode; }
    public void setAudioSourceMode(SPManager.AudioSourceMode mode) { this.audioSourceMode = mode; }
    public int getAudioSampleRate() { return audioSampleRate; }
    public void setAudioSampleRate(int audioSampleRate) { this.audioSampleRate = audioSampleRate; }
    public boolean isEchoCancellation() { return echoCancellation; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAuthKey() { return authKey; }
    public void setAuthKey(String authKey) { this.authKey = authKey; }
    public long getMaxRecordFileSize() { return maxRecordFileSize; }
    public void setMaxRecordFileSize(long size) { this.maxRecordFileSize = size; }
    public long getMaxRecordDuration() { return maxRecordDuration; }
    public void setMaxRecordDuration(long duration) { this.maxRecordDuration = duration; }
    public long getGIFMaxRecordDuration() { return gifMaxRecordDuration; }
    public void setGIFMaxRecordDuration(long duration) { this.gifMaxRecordDuration = duration; }
    public SPManager.VideoType getRecordVideoType() { return recordVideoType; }
    public void setRecordVideoType(SPManager.VideoType type) { this.recordVideoType = type; }
    /**
     * Returns the held object itself, so changing its fields changes this config. Use
     * Socks5Proxy.clone to copy the values instead.
     */
    public Socks5Proxy getSocks5Proxy() { return socks5Proxy; }
    /**
     * Stores the given reference; passing null makes getSocks5Proxy return null.
     */
    public void setSocks5Proxy(Socks5Proxy proxy) { this.socks5Proxy = proxy; }
    public int getSoftEncodeStrategy() { return softEncodeStrategy; }
    public void setSoftEncodeStrategy(int strategy) { this.softEncodeStrategy = strategy; }
    public boolean isAutoBitrate() { return autoBitrate; }
    public void setAutoBitrate(boolean autoBitrate) { this.autoBitrate = autoBitrate; }
}
