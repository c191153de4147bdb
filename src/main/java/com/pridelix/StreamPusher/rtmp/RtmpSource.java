/*
 * Wraps a native RTMP play handle for a FrameProcessor. openStream creates the handle from url and
 * records it in a static map from handle to instance. closeStream removes it from the map and
 * frees it. In the shown overrides, pause opens the stream and resume closes it.
 */
package com.pridelix.StreamPusher.rtmp;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.audio.AudioCapture;
import com.pridelix.StreamPusher.video.EncodeConfig;

import java.util.HashMap;
import java.util.Map;

public class RtmpSource extends FrameProcessor {

    // source url
    private String url = "";
    private EncodeConfig videoSource = null;
    private AudioCapture audioSource = null;
    private ProcessorState videoCallback = null;
    private ProcessorState audioCallback = null;
    /**
     * Holds the handle returned by rtmpPlayInit; 0 means no stream is open.
     */
    private long firstTimestamp = 0;
    private boolean started = false;
    private boolean ready = false;
    private long firstTimestampValue = 0;
    private long lastTimestamp = 0;

    /**
     * Shared by all instances; every access synchronizes on the map itself.
     */
    private static Map<Long,RtmpSource> instances = new HashMap<Long,RtmpSource>();
    // private methods
    private void openStream() {
        // Opens only when no handle exists and url is non-empty, so repeated calls do nothing.
        if (firstTimestamp == 0 && !(url == null || url.isEmpty())) {
            firstTimestamp = rtmpPlayInit(url);
            synchronized (instances) {
                instances.put(firstTimestamp,this);
            }
        }

    }

    /**
     * The map entry is removed before the native handle is freed.
     */
    private void closeStream() {
        if (firstTimestamp != 0) {
            synchronized (instances) {
                instances.remove(firstTimestamp);
            }
            rtmpPlayFree(firstTimestamp);
            firstTimestamp = 0;
        }
    }

    private native long rtmpPlayInit(String url);

    private native void rtmpPlayFree(long handle);

    public RtmpSource(EncodeConfig videoSource,AudioCapture audioSource) {
        this.videoSource = videoSource;
        this.audioSource = audioSource;
    }

    public RtmpSource setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Opens the play stream here.
     */
    @Override
    public  synchronized void pause() {
        openStream();
    }

    /**
     * Closes the play stream here.
     */
    @Override
    public  synchronized void resume() {
        closeStream();
    }


    public long getFirstTimestamp() {
        return firstTimestampValue;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }



}
