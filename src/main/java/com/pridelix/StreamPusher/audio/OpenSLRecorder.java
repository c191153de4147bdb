/*
 * Receives microphone PCM captured by a native OpenSL recorder and forwards it to a frame handler.
 * The native side delivers data through the static onData(), which copies it into a new
 * AudioBuffer and passes it to a callback stored in a static field. Because that field is static,
 * all instances share the last handler set through setFrameHandler(). pause() checks the
 * microphone permission and then initializes and starts the native recorder, while resume() stops
 * it.
 */
package com.pridelix.StreamPusher.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;

public class OpenSLRecorder extends FrameProcessor {

    private final Object stateLock= new Object();

    /**
     * Static so the static onData() can reach it; the last setFrameHandler() call on any instance
     * wins.
     */
    protected static FrameHandler callback = null;

    /**
     * Copies nbBytes from the native buffer, which moves its position forward, into a newly
     * allocated AudioBuffer. It logs the gap since the previous delivery and then forwards the
     * copy. Data is copied but discarded while no callback is set.
     */
    public static void onData(ByteBuffer data, int nbBytes) {
        AudioBuffer buffer = AudioBuffer.allocate(nbBytes);
        buffer.setLength(nbBytes);
        data.get(buffer.getData(), 0, nbBytes);
        if (OpenSLRecorder.callback != null) {
            if (lastCallbackMs == 0) {
                lastCallbackMs = System.currentTimeMillis();
            } else {
                ALog.e("OpenSLRecorder","the audio record delta: " + (System.currentTimeMillis() - lastCallbackMs));
                lastCallbackMs = System.currentTimeMillis();
            }
            OpenSLRecorder.callback.onFrame(buffer);
        }
    }

    @Override
    public void setFrameHandler(FrameHandler callback_) {
        synchronized (lock) {
            OpenSLRecorder.callback = callback_;
        }
    }



    /**
     * 0 means no delivery has been timed yet, so the first call only records the time.
     */
    static long lastCallbackMs = 0;
    private static native boolean initRecorder();
    private static native boolean startRecorder();
    private static native boolean stopRecorder();

    private Thread recordThread   = null;
    private volatile boolean recording    = false;
    private boolean started = false;
    @Override
    public void pause() {
        ALog.d("OpenSLRecorder", "start ...");

        if (PermissionChecker.checkCallingOrSelfPermission(StreamManager.appContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ErrorReporter.create(3371).setMessage("Without permission to open mic !").post();
        } else {
             boolean result = initRecorder();
             if (!result) {
                 ErrorReporter.create(3371).setMessage("Mic authority error").post();
                 return;
             }
            startRecorder();
        }
    }

    @Override
    public void resume() {
        ALog.d("OpenSLRecorder", "stop ... ");
        stopRecorder();
    }
}
