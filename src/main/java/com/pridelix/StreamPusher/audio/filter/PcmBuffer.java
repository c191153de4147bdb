/*
 * Queues up to ten PCM buffers and lets a reader take them back as chunks of a chosen size that
 * can span buffer boundaries. Writers block while the queue is full, and each buffer is recycled
 * once it has been fully read.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.buffer.AudioBufferFactory;

import java.util.concurrent.ArrayBlockingQueue;

public class PcmBuffer {

    /**
     * Holds ten buffers; put blocks the writer until space frees.
     */
    private ArrayBlockingQueue<AudioBuffer> queue = new ArrayBlockingQueue<AudioBuffer>(10);
    private boolean endReceived = false;
    public PcmBuffer() {

    }

    /**
     * Returns null when nothing is queued, and fewer than pieceSize bytes if the queue runs dry.
     * Example: pieceSize 1000 with 600 and 800 bytes queued takes all 600, then 400 from the
     * second buffer, which stays queued with 400 bytes left.
     */
    public AudioBuffer readChunk(int pieceSize) {
        AudioBuffer win = queue.peek();
        if (win == null) {
            return null;
        }

        int toread = pieceSize;
        AudioBuffer wout = AudioBufferFactory.obtain(toread);
        while (win != null) {
            if (win.getLength() > toread) {
                wout.append(win.getData(), win.getOffset(), toread);
                win.setPosition(win.getOffset() + toread);
                break;
            } else if (win.getLength() >= toread) {
                wout.append(win.getData(), win.getOffset(), toread);
                queue.poll();
                win.recycle();
                break;
            } else {
                toread = toread - win.getLength();

                wout.append(win.getData(), win.getOffset(), win.getLength());
                queue.poll();
                win.recycle();
            }
            win = queue.peek();
        }

        return wout;
    }

    public void clear() {
        queue.clear();
        endReceived = false;
    }

    /**
     * The eof flag is recorded even when pcm is null; empty buffers are recycled rather than
     * queued.
     */
    public void write(AudioBuffer pcm, boolean eof) {
        if (eof) {
            endReceived = true;
        }

        if (pcm != null) {
            if (pcm.getLength() == 0) {
                pcm.recycle();
                pcm = null;
            } else {
                try {
                    queue.put(pcm);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
