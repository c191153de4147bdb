/*
 * Static facade over StreamManager.getInstance(), plus the types the public API shares: listener
 * interfaces, configuration enums and the PushState snapshot. The two listener slots are static,
 * so one listener of each kind serves the whole process, and setting a new one replaces the old.
 * The lifecycle comments on the methods give the call order: set the listeners, init with an
 * SPConfig, resume, start and stop pushing, pause, then releaseResources.
 */
package com.pridelix.StreamPusher.sdk;

import android.content.Context;

import com.pridelix.StreamPusher.StreamManager;

import java.nio.ByteBuffer;

/**
 * Static entry point of the push library. Every call goes to StreamManager.getInstance(); the
 * commands run there on one worker thread (after the licence check), so a true result only means
 * the command was queued. Results and failures arrive through the listeners set here.
 */
public class SPManager {
    /**
     * Null until set. Setting null clears the slot, and the getter returns whatever is stored,
     * null included.
     */
    private static OnErrorListener onErrorListener = null;
    private static OnStateListener onStateListener = null;

    /** State and progress codes (5301 push started, 5306 camera opened, 1002 record done, ...). */
    public interface OnStateListener {
        void onState(int code, String message);
    }

    /** Receives each processed I420 frame before it is drawn and encoded; changes are kept. */
    public interface PreProcessHandler {
        void handleYuvData(ByteBuffer y, ByteBuffer u, ByteBuffer v, int yStride, int uStride, int vStride,
                           int width, int height);
    }

    /** Beauty filters; the ordinal is the filter id, the level (0..10) its strength. */
    public enum FilterType {
        NONE("none"),
        BEAUTYB("beautyb");

        private final String alias;
        /**
         * The level is state on the shared enum constant, so setLevel on BEAUTYB changes it for
         * every holder of BEAUTYB in the process. It defaults to 5.
         */
        private int level = 5;

        FilterType(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }

        public int getLevel() {
            return level;
        }

        /**
         * No range check: values outside 0..10 are stored as given.
         */
        public void setLevel(int level) {
            this.level = level;
        }
    }

    /** Encode sizes by their short side, with the bitrate range (bit/s) used for clamping. */
    public enum VideoResolution {
        /**
         * Example: 360P gives getWidth() 360 and bitrate bounds of 300000 to 800000 bit/s.
         */
        VIDEO_RESOLUTION_360P(360, 300 * 1000, 800 * 1000),
        VIDEO_RESOLUTION_480P(480, 400 * 1000, 1000 * 1000),
        VIDEO_RESOLUTION_540P(540, 500 * 1000, 1200 * 1000),
        VIDEO_RESOLUTION_720P(720, 800 * 1000, 1800 * 1000);

        private final int width;
        private final int minBitrate;
        private final int maxBitrate;

        VideoResolution(int width, int minBitrate, int maxBitrate) {
            this.width = width;
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
        }

        /** The short side in pixels (360 for 360P). */
        public int getWidth() {
            return width;
        }

        public int getMinBitrate() {
            return minBitrate;
        }

        public int getMaxBitrate() {
            return maxBitrate;
        }
    }

    /**
     * Aspect choices stored in SPConfig through setVideoResolution.
     */
    public enum VideoRatio {
        RATIO_16_9, RATIO_4_3
    }

    public enum VideoType {
        TYPE_SHORT_VIDEO, TYPE_LONG_VIDEO, TYPE_GIF
    }

    /**
     * Audio capture choice; SPConfig defaults to AUDIORECORD_MODE.
     */
    public enum AudioSourceMode {
        AUDIORECORD_MODE, OPENSLES_MODE
    }

    /** Local record formats; the ordinal selects the muxer. */
    public enum OutputFormat {
        MUXER_OUTPUT_MPEG_4, MUXER_OUTPUT_FLV, MUXER_OUTPUT_GIF
    }

    /** Snapshot of the push state (StreamManager hands out clones). */
    public static class PushState implements Cloneable {
        public boolean isPushing;
        public boolean hasVideo;
        public boolean hasAudio;
        public boolean isMute;
        public boolean isFlashing;
        public boolean isSupportFlash;
        public boolean audioLoopActive;
        public int audioReverbLevel;
        public int videoWidth;
        public int videoHeight;
        public int previewWidth;
        public int previewHeight;
        public FilterType filter;

        /**
         * The constructor calls reset, so a new object and a reset one hold the same values.
         */
        public PushState() {
            reset();
        }

        /** Back to the state before init: not pushing, both streams on, no effects. */
        public void reset() {
            isPushing = false;
            hasVideo = true;
            hasAudio = true;
            isMute = false;
            isFlashing = false;
            isSupportFlash = false;
            audioLoopActive = false;
            audioReverbLevel = 0;
            videoWidth = 0;
            videoHeight = 0;
            previewWidth = 0;
            previewHeight = 0;
            filter = FilterType.NONE;
        }

        /**
         * Shallow copy via Object.clone. Every field is a primitive or an enum constant, so the
         * copy shares nothing mutable except the FilterType constant, whose level is process-wide
         * anyway. The declared exception is never thrown because the class implements Cloneable.
         */
        @Override
        public PushState clone() throws CloneNotSupportedException {
            return (PushState) super.clone();
        }
    }

    /**
     * Replaces any earlier error listener; passing null clears it.
     */
    public static void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public static OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public static void setOnStateListener(OnStateListener listener) {
        onStateListener = listener;
    }

    public static OnStateListener getOnStateListener() {
        return onStateListener;
    }

    /** Sets up capture, encoders and the RTMP pusher for config (push url, surface view, ...). */
    public static void init(Context context, SPConfig config) {
        StreamManager.getInstance().init(context, config);
    }

    /** Starts the camera preview on the config's SPSurfaceView (call from Activity.onResume). */
    public static boolean resume() {
        return StreamManager.getInstance().resume();
    }

    /** Stops the camera preview (call from Activity.onPause). */
    public static boolean pause() {
        return StreamManager.getInstance().pause();
    }

    /**
     * Queues the start of pushing to the config's RTMP URL. Success or failure arrives later as a
     * state or error code.
     */
    public static boolean startPushStream() {
        return StreamManager.getInstance().startPushStream();
    }

    public static boolean stopPushStream() {
        return StreamManager.getInstance().stopPushStream();
    }

    /** Frees capture, encoders and the pusher (call from Activity.onDestroy). */
    public static boolean releaseResources() {
        return StreamManager.getInstance().releaseResources();
    }

    /**
     * The constant passed in carries its own level, set through FilterType.setLevel.
     */
    public static boolean switchFilter(FilterType filter) {
        return StreamManager.getInstance().switchFilter(filter);
    }

    /** 1 turns the torch on, 0 off. */
    public static boolean flashCamera(int state) {
        return StreamManager.getInstance().flashCamera(state);
    }

    public static boolean switchCamera() {
        return StreamManager.getInstance().switchCamera();
    }

    /** 1 mutes the microphone, 0 restores it. */
    public static boolean muteMic(int state) {
        return StreamManager.getInstance().muteMic(state);
    }

    /**
     * The two flags are independent: the first covers the on-screen picture, the second the pushed
     * one.
     */
    public static boolean setMirror(boolean mirrorInPreview, boolean mirrorInPushStream) {
        return StreamManager.getInstance().setMirror(mirrorInPreview, mirrorInPushStream);
    }

    public static PushState getPushState() {
        return StreamManager.getInstance().getPushState();
    }
}
