/*
 * Plays an RTMP stream through either a native player or Java decoders fed by RtmpSource queues.
 * start checks authentication and initialises the display view on the shared EGL context. With
 * software decoding it creates the native player; otherwise it builds video and audio decoders
 * around shared queues plus an RtmpSource, and starts a thread that checks playback lag every 50
 * ms. playerLock guards the pipeline objects and threadLock guards the thread; stop joins the
 * thread before tearing the pipeline down. Setters take effect at the next start.
 */
package com.pridelix.StreamPusher.rtmp;

import android.os.SystemClock;

import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.MediaDecoder;
import com.pridelix.StreamPusher.Tracker;
import com.pridelix.StreamPusher.audio.AudioDecoder;
import com.pridelix.StreamPusher.audio.AudioQueue;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.video.EncodeConfig;
import com.pridelix.StreamPusher.video.VideoDecoder;

public class RtmpPlayer {
    private static final String TAG = "RtmpPlayer";
    private String rtmpUrl = "";
    private SPSurfaceView displayView = null;
    private RtmpSource rtmpSource;
    private boolean softwareDecoderEnabled = false;
    private boolean openSlEnabled = false;
    private MediaDecoder.DecoderListener decoderListener;
    private MediaDecoder videoDecoder;
    private MediaDecoder audioDecoder;
    private FrameProcessor.FrameSink sourceCallback;
    private Tracker videoTrack;
    private Tracker audioTrack;
    private long startTime = 0;
    /**
     * Used only in the lag log lines, counting flushes per queue.
     */
    private int videoClearCount = 0;
    private int audioClearCount = 0;
    private final Object playerLock = new Object();
    private final Object threadLock = new Object();
    private Thread playbackThread = null;
    /**
     * Volatile so the lag thread sees stop clearing it.
     */
    private volatile boolean running = false;
    private OnStartListener startListener;
    /**
     * Shared between RtmpSource, which fills it, and VideoDecoder, which drains it; audioQueue
     * pairs the same way.
     */
    private EncodeConfig videoQueue = new EncodeConfig();
    private AudioQueue audioQueue = new AudioQueue();

    private EglCore eglCore = null;

    /**
     * Nonzero means a native player exists; stop destroys it and resets this to 0.
     */
    private long mediaPlayerHandle = 0;

    /**
     * With no view set nothing happens; an init failure is logged and start carries on.
     */
    private void initDisplay() {
        if (displayView != null) {
            eglCore = EglCore.getInstance();
            try {
                displayView.init(eglCore.getEglContext(), null);
            } catch (Exception e) {
                ALog.e(TAG, "init exception ", e);
            }
        }
    }

    private native long createMediaPlayer(SPSurfaceView surfaceView, String rtmpUrl);
    private native long destroyMediaPlayer(long handle);

    private void createListeners() {
        decoderListener = new MediaDecoder.DecoderListener() {
        };

        sourceCallback = new FrameProcessor.FrameSink() {
        };
    }

    /**
     * setOnStartListener
     *
     * @param listener listener
     * @return RtmpPlayer
     */
    public RtmpPlayer setOnStartListener(OnStartListener listener) {
        ALog.i(TAG, "setOnStartListener " + listener);
        startListener = listener;
        return this;
    }

    public RtmpPlayer setDisplayView(SPSurfaceView view) {
        ALog.i(TAG, "setDisplayView " + view);
        displayView = view;
        return this;
    }

    public RtmpPlayer setRtmpUrl(String url) {
        ALog.i(TAG, "setRtmpUrl " + url);
        rtmpUrl = url;
        return this;
    }

    /**
     * start
     */
    public void start() {
        ALog.i(TAG, "start ...");
        // Fails before any state changes, so a later start can still succeed.
        if (!StreamManager.getInstance().authenticate()) {
            ALog.e(TAG, "without auth ...");
            return;
        }

        initDisplay();

        synchronized (playerLock) {
            // The native path returns before building decoders or the lag thread, so only the
            // handle records this mode.
            if (softwareDecoderEnabled) {
                if (mediaPlayerHandle != 0) {
                    ALog.e(TAG, "player already create ...");
                    return;
                }
                ALog.i(TAG, "createMediaPlayer url " + rtmpUrl);
                mediaPlayerHandle = createMediaPlayer(displayView, rtmpUrl);
                return;
            }
            if (rtmpSource != null) {
                ALog.e(TAG, "already start ...");
                return;
            }

            // 创建解码器
            videoDecoder = new VideoDecoder(videoQueue, displayView);
            audioDecoder = new AudioDecoder(audioQueue);

            if (videoDecoder == null || audioDecoder == null) {
                ALog.e(TAG, "Unsupport decoder !");
                return;
            }

            startTime = SystemClock.elapsedRealtime();

            createListeners();
            // The source shares the decoders' queues, so frames it receives reach them without
            // further wiring.
            rtmpSource = new RtmpSource(videoQueue, audioQueue);
            rtmpSource.setFrameSink(sourceCallback);
            rtmpSource.setUrl(rtmpUrl).pause();
        }
        synchronized (threadLock) {
            // A second start with the thread already running returns here.
            if (playbackThread != null) {
                return;
            }
            running = true;
            playbackThread = new Thread() {
                @Override
                public void run() {
                    // Each pass sleeps 50 ms first, giving about 20 lag checks per second.
                    while (running) {
                        clearLaggingFrames();
                    }
                }
            };
            playbackThread.start();
        }
        ALog.i(TAG, "start done ...");
    }

    /**
     * stop
     */
    public void stop() {
        ALog.i(TAG, "stop ...");

        synchronized (threadLock) {
            if (playbackThread != null) {
                // running is cleared before interrupt, so the woken sleep ends the loop; join
                // makes sure no check is running during teardown.
                running = false;
                playbackThread.interrupt();
                try {
                    playbackThread.join();
                } catch (InterruptedException e) {
                }
                playbackThread = null;
            }
        }

        synchronized (playerLock) {
            // Teardown runs under playerLock, the lock the lag check takes, and each member is
            // nulled so a repeated stop skips it.
            if (mediaPlayerHandle != 0) {
                destroyMediaPlayer(mediaPlayerHandle);
                mediaPlayerHandle = 0;
            }

            if (rtmpSource != null) {
                rtmpSource.resume();
                rtmpSource = null;
            }

            if (videoDecoder != null) {
                videoDecoder.release();
                videoDecoder = null;
            }

            if (audioDecoder != null) {
                audioDecoder.release();
                audioDecoder = null;
            }

            if (videoTrack != null) {
                videoTrack.stop();
                videoTrack = null;
            }

            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack = null;
            }

            if (displayView != null) {
                displayView.release();
                displayView = null;
            }

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
        }

        ALog.i(TAG, "stop done ...");
    }

    /**
     * clearLaggingFrames  清除滞后的音视频帧
     */
    public void clearLaggingFrames() {
        try {
            // An interrupted sleep returns early and the check still runs once; the loop then sees
            // running false.
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }


        // 音频或视频落后超过 750ms 时，清除对应队列里面的数据
        long videoDelay = 0;
        long audioDelay = 0;

        synchronized (playerLock) {

            if (videoTrack != null) {
                //获取当前视频帧, 最新视频帧, 当前音频帧, 最新音频帧
                long lastVideo = rtmpSource.getFirstTimestamp();
                long currentVideo = videoTrack.getInterval();

                // Lag is the source's timestamp minus the track's position, e.g. 10,900 - 10,000 =
                // 900 ms, which exceeds 750 and triggers a flush.
                videoDelay = lastVideo - currentVideo;
                long videoInterval = videoTrack.getTimestamp() - startTime;
            }

            if (audioTrack != null) {
                long lastAudio = rtmpSource.getLastTimestamp();
                long currentAudio = audioTrack.getInterval();

                audioDelay = lastAudio - currentAudio;
                long audioInterval = audioTrack.getTimestamp() - startTime;
            }

            if (audioDelay > 750L) {
                ALog.e(TAG, "player clear audio, delay:"
                    + audioDelay + ", count:" + (++audioClearCount));
                // The audio decoder is flushed and the track restarted at the newest timestamp, so
                // playback jumps to the live edge.
                audioDecoder.flush();
                audioTrack.setInterval(rtmpSource.getLastTimestamp()).start();
            }

            if (videoDelay > 750L) {
                ALog.e(TAG, "player clear video, delay:"
                    + videoDelay + ", count:" + (++videoClearCount));
                // Video is only flushed; no track position is reset.
                videoDecoder.flush();
            }
        }
    }

    /**
     * getDisplayView
     *
     * @return 显示画面的view
     */
    public SPSurfaceView getDisplayView() {
        ALog.i(TAG, "getDisplayView " + displayView);
        return displayView;
    }

    public RtmpPlayer enableSwDecoder() {
        ALog.i(TAG, "enableSwDecoder ...");
        // Read only by start, so it must be set before start to choose the native player.
        softwareDecoderEnabled = true;
        return this;
    }

    /**
     * enableOpenSL
     *
     * @return RtmpPlayer
     */
    public RtmpPlayer enableOpenSL() {
        ALog.i(TAG, "enableOpenSL ...");
        openSlEnabled = true;
        return this;
    }

    public interface OnStartListener {

    }
}
