/*
 * Hands PCM buffers pushed by the app to the frame handler while running is set, and recycles them
 * at once otherwise.
 */
package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.buffer.AudioBuffer;

/**
 * Audio source fed by the app (pushAudioFrame): each PCM buffer goes to the frame handler while
 * the source is started.
 */
public class CustomAudioSource extends FrameProcessor {
    private volatile boolean running = false;

    @Override
    public boolean acceptFrame(AudioBuffer buffer) {
        FrameHandler handler;
        synchronized (lock) {
            handler = frameHandler;
        }
        // A buffer that is not handed on is recycled here, so the caller must not touch it after a
        // false return. The handler is read under the lock but called outside it.
        if (!running || handler == null) {
            buffer.recycle();
            return false;
        }
        handler.onFrame(buffer);
        return true;
    }

    // pause() starts and resume() stops, as for the other sources
    @Override
    public synchronized void pause() {
        running = true;
    }

    @Override
    public synchronized void resume() {
        running = false;
    }
}
