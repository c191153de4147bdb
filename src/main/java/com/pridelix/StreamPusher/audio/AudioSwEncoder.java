/*
 * Encodes PCM audio to AAC through a native encoder reached by a handle. start() calls initAudio
 * and asks the native side for its input frame size, which sizes the input and leftover arrays.
 * onBuffer() cuts incoming PCM into frames of exactly that size, carrying any shorter tail to the
 * next call. encodeFrame() then encodes each frame and sends the result to the secondary and
 * output callbacks with a type tag and a millisecond timestamp. handleLock keeps releaseEncoder()
 * from freeing the handle during an encode.
 */
package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.buffer.AudioBufferFactory;
import com.pridelix.StreamPusher.audio.filter.AudioFilterManager;
import com.pridelix.StreamPusher.utils.ALog;

public class AudioSwEncoder extends Encoder implements AudioFilterManager.OutputListener {
    private AudioEffector effector = null;
    private AudioCapture config = null;

    private int reserved = 0;
    /**
     * Input frame size in bytes as reported by the native encoder; it stays 0 until initEncoder()
     * runs.
     */
    private int frameSize = 0;
    private byte[] leftover = new byte[frameSize];
    private int leftoverLength = 0;

    /**
     * Native encoder handle; 0 means no encoder, and both encodeFrame() and releaseEncoder() check
     * for it.
     */
    private long handle = 0;
    private byte[] inputBuffer = null;

    public AudioSwEncoder(AudioCapture cfg) {
        threadName = "AudioSwEncoder";
        config = cfg;
    }

    /**
     * The natives are used in this order: initAudio returns a handle, getInputSize gives the frame
     * size for it, encodeAudio turns one frame into AAC bytes and returns their count, and
     * uninitAudio frees the handle.
     */
    public native long initAudio(final int sample, final int channels, final int bitrate);

    public native int getInputSize(final long handle);

    public native int encodeAudio(final long handle, final byte[] pcm, final int num, final byte[] aac);

    public native void uninitAudio(final long handle);

    private final Object handleLock = new Object();

    /**
     * Creates a native encoder and resizes inputBuffer and leftover to its frame size, discarding
     * any pending leftover bytes.
     */
    private void initEncoder() {
        synchronized (handleLock) {
            handle = initAudio(config.sampleRate, config.channels, config.bitrate);
            final int inputSize = getInputSize(handle);

            ALog.i("AudioSwEncoder", "mHandle:" + handle + ", inputSize:" + inputSize + ", sample:" + config.sampleRate
                    + ", channel:" + config.channels);

            frameSize = inputSize;
            inputBuffer = new byte[frameSize];
            leftover = new byte[frameSize];
            leftoverLength = 0;
        }
    }

    private void releaseEncoder() {
        synchronized (handleLock) {
            if (handle != 0) {
                uninitAudio(handle);
                handle = 0;
            }
        }
    }

    /**
     * Builds each frame in inputBuffer from the leftover bytes followed by new data. For example,
     * with frameSize 2048 and 300 leftover bytes, the first frame takes 1748 bytes from the
     * buffer. Each complete frame is encoded at once.
     */
    @Override
    public void onBuffer(AudioBuffer buffer) {
        int remaining = buffer.remaining();
        while (remaining + leftoverLength >= frameSize) {
            if (leftoverLength > 0) {
                System.arraycopy(leftover, 0, inputBuffer, 0, leftoverLength);
            }
            System.arraycopy(buffer.getData(), buffer.getPosition(), inputBuffer, leftoverLength,
                    frameSize - leftoverLength);
            buffer.setPosition(buffer.getPosition() + frameSize - leftoverLength);
            leftoverLength = 0;

            encodeFrame();
            remaining = buffer.remaining();
        }
        if (buffer.remaining() > 0) {
            System.arraycopy(buffer.getData(), buffer.getPosition(), leftover, leftoverLength, buffer.remaining());
            leftoverLength += buffer.remaining();
        }
    }

    @Override
    public boolean isReady() {
        try {
            initEncoder();
            releaseEncoder();
        } catch (Exception e) {
            ALog.e("AudioSwEncoder", "Exception ", e);
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        ALog.i("AudioSwEncoder", "start ...");
        initEncoder();
    }

    @Override
    public void stop() {
        releaseEncoder();
    }

    @Override
    protected void encodeFrame() {
        AudioBuffer resultBuffer = AudioBufferFactory.obtain(frameSize);
        int size = 0;
        synchronized (handleLock) {
            if (handle != 0) {
                size = encodeAudio(handle, inputBuffer, frameSize, resultBuffer.getData());
            }
        }
        resultBuffer.setLength(size);

        if (size == 0) {
            ALog.e("AudioSwEncoder", "drop frame");
            return;
        }

        resultBuffer.type = 10;
        // calculate the packet timestamp in milliseconds
        resultBuffer.timestamp = elapsedMillis();

        if (secondaryCallback != null) {
            secondaryCallback.onFrame(resultBuffer);
        }
        if (outputCallback != null) {
            outputCallback.onFrame(resultBuffer);
        }
    }
}
