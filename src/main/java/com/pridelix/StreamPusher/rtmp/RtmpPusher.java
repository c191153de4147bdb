/*
 * Pushes encoded audio and video frames to an RTMP server through a native handle. Encoders hand
 * frames to one static listener built by prepareCallback. That listener queues them in a static
 * concurrent queue, lets NetworkEstimator drop frames based on queue latency, and records fps and
 * bitrate stats. start() launches a push thread that connects (metadata, then video header, then
 * AAC header) and sends one queued packet per loop until stop() clears running and joins it.
 * prepareCallback should run before start, because start hands the current frameListener to the
 * sources. pushFrame is another entry point: it strips SPS/PPS from externally encoded video and
 * then feeds the same listener.
 */
package com.pridelix.StreamPusher.rtmp;

import android.util.Base64;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.audio.AudioCapture;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.stats.StatsRecord;
import com.pridelix.StreamPusher.stats.StatsReporter;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.NetworkEstimator;
import com.pridelix.StreamPusher.video.EncodeConfig;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RtmpPusher {
    private static final String TAG = "RtmpPusher";
    // push url
    private String url = "";
    // sps and pps
    private byte[] sps = null;
    /**
     * Together with sps above, filled by parseSpsPps with the leading start code kept; connect
     * prefers these over the parameter sets in videoConfig.
     */
    private byte[] pps = null;

    private EncodeConfig videoConfig = null;
    private AudioCapture audioConfig = null;
    private Encoder videoSource = null;
    private Encoder audioSource = null;
    // native rtmp handle
    private long rtmpHandle = 0;
    // push thread
    private Thread pushThread = null;
    // thread state
    private volatile boolean running = false;
    // frame queue
    private static Queue<AudioBuffer> frameQueue = new ConcurrentLinkedQueue<AudioBuffer>();
    // frame listener
    private static Encoder.OutputListener frameListener = null;
    // audio/video enabled flags
    public boolean audioEnabled = true;
    public boolean videoEnabled = true;

    /**
     * Guards creation and teardown of pushThread; start and stop are also synchronized on the
     * instance itself.
     */
    private final Object lock = new Object();
    /**
     * Frame count and first pts of the current 5-second fps window; zero for the window start
     * means no frame seen yet.
     */
    private int fpsFrameCount = 0;
    private long fpsWindowStart = 0;
    private long frameCount;
    private long byteCount;
    private long startTimestamp = 0;
    /**
     * First pts of the current 60-second bitrate window, used the same way as fpsWindowStart.
     */
    private long bitrateWindowStart = 0;
    /**
     * Last pts seen for audio (type 10) and for video, sent with each stats record.
     */
    private long audioTimestamp;
    private long videoTimestamp;


    /**
     * Static native call, so it applies regardless of any instance's rtmpHandle.
     */
    public static void disableSocks5() {
        ALog.i(TAG, "disableSocks5 ...");
        rtmpCloseSocket5();
    }

    /**
     * Counts non-audio frames. Once pts is at least 5000 ms past the window start, it reports
     * count/5 with integer division and opens a new window at this pts. Example: 152 frames over
     * the window give fps 30.
     */
    private synchronized void reportFps(int frametype, long pts) {
        if (frametype!= 10) {
            fpsFrameCount++;
            if (fpsWindowStart == 0) fpsWindowStart = pts;
            long ts = pts - fpsWindowStart;
            if (ts >= 5000L) {
                int fps = fpsFrameCount / 5;
                ALog.i(TAG,"encode fps:"+fps);
                ErrorReporter.create(5305).message(String.valueOf(fps)).send();
                fpsFrameCount = 0;
                fpsWindowStart = pts;
            }
        }
    }

    /**
     * Sums bytes of audio and video frames but counts only video frames. After 60000 ms of pts, it
     * sends one stats record and resets the window.
     */
    private synchronized void reportBitrate(int frametype, long pts, long datasize) {
        if(frametype == 10){
            audioTimestamp = pts;
        }else{
            frameCount ++;
            videoTimestamp = pts;
        }
        if(bitrateWindowStart == 0)  bitrateWindowStart = pts;
        byteCount+=datasize;
        long ts = pts -bitrateWindowStart;
        if(ts >= 60000){
            // Bits per second assuming the window is exactly 60 s. Example: 450000 bytes gives
            // 450000*8/60 = 60000.
            long bitrate =(byteCount*8)/60;
            long frame = frameCount/60;
            StatsReporter.report(new StatsRecord(String.valueOf(bitrate), String.valueOf(audioTimestamp),String.valueOf(videoTimestamp),
                    "0","0"));
            byteCount = 0;
            frameCount = 0;
            bitrateWindowStart = pts;
        }
    }

    /**
     * Interruption is swallowed, so the push loop stops only when it sees running become false.
     */
    private void sleepMillis(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ignored) {}
    }

    /**
     * Static like disableSocks5; the password is masked in the log line.
     */
    public static void enableSocks5(
        String host, int port,
        String username, String password
    ) {
        ALog.i(TAG, "enableSocks5 ip:" + host +
                ", port:" + port + ", username:" +
                username + ", pwd:***");
        rtmpOpenSocket5(host, port, username, password);
    }

    // native interfaces
    private native long rtmpInit(String url);

    /**
     * connect passes 1 here when videoConfig.videoType is 2, and 0 otherwise.
     */
    private native void rtmpSetVidoeType(long hanle, int videotype);

    private native void rtmpSetDropTime(long hanle, int droptime);

    private native void rtmpSetMaxMemory(long handle, int maxmemory);

    private static native void rtmpOpenSocket5(
        String ip, int port,
        String user, String pwd
    );

    private static native void rtmpCloseSocket5();

    private native void rtmpSetAutoBitrate(
            long handle, int minvbitrate,
            int maxvbitrate, int curbitrate,
            Encoder videosource
    );

    private native int rtmpSendMetaData(long handle, int width, int height, int framerate,
                                        int videobitrate, int channelcount, int samplerate,
                                        int audiobitrate);

    private native int rtmpSendVideoHeader(long handle, byte[] sps, int spslen, byte[] pps,
                                            int ppslen, byte[] extra, int extralen);

    private native int rtmpSendAccHeader(long handle, int samplerate, int channelcount);


    private native int rtmpSendVideo(long handle, int frametype, int width, int height, int pts,
                                     byte[] data, int datalen);

    private native int rtmpSendAudio(long handle, int frametype, int samplerate, int channelcount,
                                     int pts, byte[] data, int datalen);

    private native void rtmpFree(long handle);

    // private methods
    private void parseSpsPps(AudioBuffer buffer) {
        // extract sps and pps, each preceded by a 4-byte start code,
        // from the head of a large frame

        byte[] data = buffer.getData();

        // Only the head of the frame is searched; the buffer offset ends up at the first byte
        // after the parameter sets that were found.
        int index = 0;
        // Frames under 128 bytes, or not starting with the 4-byte start code 00 00 00 01, are left
        // untouched.
        if (buffer.getLength() < 128 ||
                data[index] != 0x00 ||
                data[index + 1] != 0x00 ||
                data[index + 2] != 0x00 ||
                data[index + 3] != 0x01) {
            return;
        }

        // The low 5 bits of the byte after the start code are the NAL unit type; 7 is SPS.
        if ((data[index + 4] & 0x1f) == 0x07) {
            index += 4;
            // This scan is bounded by the frame length. A frame without a later start code is
            // left as it is. Frames shorter than 128 bytes are rejected above.
            while (data[index] != 0x00 ||
                    data[index + 1] != 0x00 ||
                    data[index + 2] != 0x00 ||
                    data[index + 3] != 0x01) {
                index++;
                if (index + 4 >= buffer.getWritePosition()) {
                    return;
                }
            }

            // The copy runs from byte 0, so sps includes its start code. Example: a start code
            // plus a 20-byte SPS puts the next start code at 24, giving a 24-byte sps.
            sps = new byte[index - 0];
            System.arraycopy(data, 0, sps, 0, sps.length);
            ALog.i(TAG, "input sps " +
                    Base64.encodeToString(sps, 0, sps.length, Base64.NO_WRAP));
            // The offset now sits on the next start code, so the payload begins there if no PPS
            // follows.
            buffer.setOffset(index);
        }

        // index is still 0 when no SPS was found, so a frame that starts directly with a PPS (type
        // 8) is handled too.
        if ((data[index + 4] & 0x1f) == 0x08) {
            int start = index;
            index += 4;
            while (data[index] != 0x00 ||
                    data[index + 1] != 0x00 ||
                    data[index + 2] != 0x00 ||
                    data[index + 3] != 0x01) {
                index++;
                if (index + 4 >= buffer.getWritePosition()) {
                    return;
                }
            }

            // Copied from its own start code up to the next one.
            pps = new byte[index - start];
            System.arraycopy(data, start, pps, 0, pps.length);
            ALog.i(TAG, "input pps " +
                    Base64.encodeToString(pps, 0, pps.length, Base64.NO_WRAP));
            buffer.setOffset(index);
        }
    }

    /**
     * Runs on the push thread. If the parameter sets are invalid and audio exists, it may call
     * itself once in audio-only mode.
     */
    private void connect() {
        ALog.i(TAG, "connect ...");

        rtmpHandle = rtmpInit(url);
        // videoSource is passed so the native side can work with the encoder for bitrate
        // adaptation; stop passes null to detach it.
        if (videoConfig!= null && videoConfig.autoBitrate) {
            rtmpSetAutoBitrate(
                    rtmpHandle,
                    videoConfig.settings.getMinBitrate(),
                    videoConfig.settings.getMaxBitrate(),
                    videoConfig.bitrate, videoSource
            );
        }
        if(videoConfig != null){
            rtmpSetVidoeType(rtmpHandle,videoConfig.videoType == 2? 1: 0);
        }
        rtmpSetDropTime(rtmpHandle,2000);
        rtmpSetMaxMemory(rtmpHandle,50);
        // A missing config sends zeros for its fields. Bitrates are divided by 1024, e.g. 2048000
        // becomes 2000.
        int retcode = rtmpSendMetaData(rtmpHandle,
                videoConfig==null?0:videoConfig.width, videoConfig==null?0:videoConfig.height,
                videoConfig==null?0:videoConfig.frameRate, videoConfig==null?0:videoConfig.bitrate/1024,
                audioConfig==null?0:audioConfig.channels, audioConfig==null?0:audioConfig.sampleRate,
                audioConfig==null?0:audioConfig.bitrate/1024);
        ALog.i(TAG, "rtmpSendMetaData result " + retcode);
        if (retcode < 0) {
            EventReporter.begin(5000).put(false).send();
            ErrorReporter.create(3305).message("Pushstream send meta data failed").send();
        } else {
            // Parsed sps/pps from pushFrame take priority; the config's parameter sets are the
            // fallback.
            if ((videoSource!= null) && videoConfig!= null) {
                byte[] sendsps = null;
                if (sps != null) {
                    sendsps = sps;
                } else {
                    sendsps = videoConfig.sps;
                }
                byte[] sendpps = null;
                if (pps != null) {
                    sendpps = pps;
                } else {
                    sendpps = videoConfig.pps;
                }
                byte[] extraData = videoConfig.extraData;
                if (sendsps != null && sendpps != null) {
                    if(extraData!=null){
                        retcode = rtmpSendVideoHeader(rtmpHandle, sendsps, sendsps.length, sendpps, sendpps.length,extraData,extraData.length);
                    }else{
                        retcode = rtmpSendVideoHeader(rtmpHandle, sendsps, sendsps.length, sendpps, sendpps.length,null,0);
                    }
                    StatsReporter.reportBytes(sendsps.length + sendpps.length);
                    ALog.i(TAG, "rtmpSendVideoHeader result " + retcode);
                }else{
                    ALog.e(TAG,"sps or pps invalid");
                    // With no audio fallback, the push fails. Otherwise video is dropped and
                    // connect recurses once. The recursion ends because videoSource is then null,
                    // and the first handle is freed before it.
                    if(audioSource == null){
                        EventReporter.begin(5000).put(false).send();
                        ErrorReporter.create(3305).message("There is no audio , but sps or pps invalid,stop push.").send();
                    }else{
                        ErrorReporter.create(3345).message("sps or pps invalid").send();
                        videoSource= null;
                        videoConfig = null;
                        ALog.e(TAG,"There is no video  , reconect try to send audio only");
                        disconnect();
                        connect();
                    }
                }
            }

            // Sent after the video header, or after the audio-only reconnect has already sent its
            // own.
            if((audioSource != null)&& (audioConfig!= null)){
                retcode = rtmpSendAccHeader(rtmpHandle, audioConfig.sampleRate, audioConfig.channels);
                ALog.i(TAG, "rtmpSendAccHeader result " + retcode);
            }
        }
    }

    /**
     * Safe to call twice because the handle is zeroed after freeing.
     */
    private void disconnect() {
        ALog.d(TAG, "disconnect ...");
        if (rtmpHandle != 0) {
            rtmpFree(rtmpHandle);
            rtmpHandle = 0;
        }
    }

    /**
     * Sends at most one packet per call. An empty queue costs a 1 ms sleep so the push loop does
     * not spin flat out.
     */
    private void sendNextPacket() {
        int retcode = 0;

        if (rtmpHandle == 0) {
            ALog.e(TAG, "Rtmp disconnected!");
            return;
        }

        AudioBuffer buffer = frameQueue.poll();
        if (buffer == null) {
            sleepMillis(1);
            return;
        }
        // Type 10 marks audio. If the matching config is null, nothing is sent, retcode stays 0,
        // and the bytes are still counted.
        if(buffer.type == 10){
            if (audioConfig != null) {
                retcode = rtmpSendAudio(
                        rtmpHandle,
                       buffer.type,
                        audioConfig.sampleRate,
                        audioConfig.channels,
                        (int) buffer.timestamp,
                        buffer.getData(), buffer.getLength()
                );
            }
        }else{
            if (videoConfig != null) {
                retcode = rtmpSendVideo(
                        rtmpHandle,
                        buffer.type,
                        videoConfig.width,
                        videoConfig.height,
                        (int) buffer.timestamp,
                        buffer.getData(), buffer.getLength()
                );
            }
        }
        // A failed send is reported, but the loop keeps running and the frame is not retried.
        if (retcode < 0) {
            ALog.e(TAG, "send result = " + retcode);
            ErrorReporter.create(3304).message("Pushstream tranmission failed").send();
        }else{
            StatsReporter.reportBytes(buffer.getLength());
        }
        // @note: always release buffer
        buffer.release();
    }

    /**
     * Read by connect on the push thread, so set sources and url before start.
     */
    public RtmpPusher setAudioSource(Encoder source, AudioCapture config) {
        audioSource = source;
        audioConfig = config;
        return this;
    }

    public RtmpPusher setVideoSource(Encoder source, EncodeConfig config) {
        videoSource = source;
        videoConfig = config;
        return this;
    }

    public RtmpPusher setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Always returns true.
     */
    public boolean pushFrame(AudioBuffer buffer) {
        // take sps and pps out of the frame; if the payload starts
        // at an offset, it is copied into a new buffer

        // audio (type 10, from pushRawAudio) is sent as it is
        if (buffer.type == 10) {
            if (frameListener != null) {
                // Timestamps are stamped here, 180 ms past Encoder.elapsedMillis, not taken from
                // the encoder.
                buffer.timestamp = Encoder.elapsedMillis() + 180;
                frameListener.onFrame(buffer);
            }
            return true;
        }
        parseSpsPps(buffer);
        // Every video frame is reset to type 0 before the check below, so only the copied buffer
        // carries type 1.
        buffer.type = 0;
        // A non-zero offset means parameter sets were stripped. The rest of the frame is copied
        // into a fresh buffer and marked type 1, and all other frames are sent as type 0. The copy
        // length is getLength(), which already counts only the bytes after the offset.
        if (buffer.getOffset() > 0) {
            AudioBuffer sps_pps_buffer = AudioBuffer.obtain(buffer.getLength());
            System.arraycopy(buffer.getData(), buffer.getOffset(),
                    sps_pps_buffer.getData(), sps_pps_buffer.getOffset(), buffer.getLength());
            sps_pps_buffer.setLength(buffer.getLength());
            buffer = sps_pps_buffer;
            sps_pps_buffer.type = 1;
        }

        if (frameListener!= null) {
            //延时180ms
            buffer.timestamp = Encoder.elapsedMillis() + 180;
            frameListener.onFrame(buffer);
        }

        return true;
    }

    /**
     * frameListener is static, so the latest call replaces the listener for every instance, and
     * all of them share frameQueue.
     */
    public RtmpPusher prepareCallback() {
        frameListener = new Encoder.OutputListener() {
            @Override
            public void onFrame(AudioBuffer buffer) {
                // Frames arriving before start or after stop are dropped here without being
                // queued.
                if(!running)
                    return;
                long timestamp = buffer.timestamp;
                int frametype = buffer.type;
                // queue the frame, then let the latency controller trim the queue
                frameQueue.offer(buffer);
                // livedelay is the newest frame's timestamp minus the oldest queued one. Example:
                // head 1000, new 1450 gives 450 ms.
                AudioBuffer peekBuffer = frameQueue.peek();
                long livedelay;
                if (peekBuffer != null){
                    livedelay = timestamp - peekBuffer.timestamp;
                }
                else{
                    livedelay = 0;
                }
                // The estimator turns the delay into a drop count and then removes that many
                // frames from the shared queue.
                int nDroped = NetworkEstimator.getInstance().estimate(livedelay);
                NetworkEstimator.getInstance().applyDrop(nDroped,frameQueue);
                reportFps(frametype,timestamp);
                if(buffer != null) {
                    reportBitrate(frametype, timestamp, buffer.getLength());
                }

            }
        };
        return this;

    }


    public boolean getAudioEnabled() {
        return audioEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    /**
     * The push thread is created under lock, and the source callbacks are attached only after it
     * is running.
     */
    public synchronized void start() {
        ALog.i(TAG, "start ...");
        startTimestamp = 0;
        synchronized (lock) {
            // A second start while a thread exists does nothing.
            if (pushThread != null) {
                return;
            }
            if((videoSource == null) && (audioSource == null)){
                ALog.e(TAG, "There is neither video nor audio , no need start push.");
                ErrorReporter.create(3305).message("There is neither video nor audio , start push failed.").send();
                return;
            }

            running = true;

            pushThread = new Thread() {
                @Override
                public void run() {
                    // Raises the thread above the default priority of 0.
                    android.os.Process.setThreadPriority(-3);
                    connect();

                    while (running) {
                        sendNextPacket();
                    }
                    // The handle is freed on the push thread itself, and then queued frames are
                    // discarded.
                    disconnect();

                    frameQueue.clear();
                }
            };
            pushThread.start();
        }

        // fps counters reset on every successful start.
        fpsFrameCount = 0;
        fpsWindowStart = 0;
        if (videoSource!= null) videoSource.setOutputCallback(frameListener);
        if (audioSource!= null) audioSource.setOutputCallback(frameListener);
    }

    /**
     * Callbacks are detached first so no new frames are queued while the thread is shutting down.
     */
    public synchronized void stop() {
        ALog.i(TAG, "stop ...");
        if (videoSource!= null) videoSource.setOutputCallback(null);
        if (audioSource!= null) audioSource.setOutputCallback(null);

        // clear the source used for auto bitrate adjustment
        if (videoConfig!= null && videoConfig.autoBitrate) {
            rtmpSetAutoBitrate(
                    rtmpHandle,
                    videoConfig.settings.getMinBitrate(),
                    videoConfig.settings.getMaxBitrate(),
                    videoConfig.bitrate, null
            );
        }

        synchronized (lock) {
            if (pushThread != null) {
                running = false;
                // interrupt cuts short a pending sleepMillis, and join waits for disconnect and
                // the queue clear to finish.
                pushThread.interrupt();
                try {
                    pushThread.join();
                } catch (InterruptedException ignored) {}
                pushThread = null;
            }
        }

        // AudioBuffer's pool is cleared only after join, so the push thread no longer holds
        // buffers.
        AudioBuffer.clear();
        startTimestamp = 0;
    }
}
