/*
 * Encodes PCM audio to AAC with the platform MediaCodec encoder. PCM arrives through onBuffer()
 * from the filter chain and is cut into fixed 2048-byte input frames, and any tail shorter than a
 * frame is kept in a leftover array for the next call. After each frame is queued, every output
 * that is already ready is drained into one buffer, tagged with a type and a millisecond
 * timestamp, and passed to the secondary and output callbacks. codecLock guards the codec, so
 * start()/stop() and onBuffer() never touch it at the same time. isReady() probes support by
 * creating and releasing a codec.
 */
package com.pridelix.StreamPusher.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.buffer.AudioBufferFactory;
import com.pridelix.StreamPusher.audio.filter.AudioFilterManager;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;

// hardware audio encoder based on MediaCodec
@TargetApi(16)
public class AudioHwEncoder extends Encoder implements AudioFilterManager.OutputListener {
    /**
     * Null whenever no encoder is running; onBuffer() treats null as "drop input".
     */
    private MediaCodec codec = null;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private AudioCapture config = null;

    /**
     * Size of one PCM input frame in bytes; it stays 0 until initCodec() sets it to 2048, and
     * leftover is reallocated at that size then.
     */
    private int frameSize = 0;
    private byte[] leftover = new byte[frameSize];
    /**
     * Number of valid bytes at the start of leftover; it is always below frameSize between
     * onBuffer() calls.
     */
    private int leftoverLength = 0;

    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;

    private byte[] adtsHeader = new byte[7];


    public AudioHwEncoder(AudioCapture cfg) {
        this.config = cfg;
    }

    /**
     * Returns 0 on success and -1 if the codec is in the wrong state, so a failed queue is logged
     * instead of thrown.
     */
    private int queueInput(int index, int offset, int size, long presentationTimeUs, int flags) {
        try {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (IllegalStateException e) {
            ALog.e("AudioHwEncoder", "queueInputBuffer Exception ", e);
            return -1;
        }
        return 0;
    }

    /**
     * Returns the input buffer index, or -1 on an illegal-state error; -1 is also MediaCodec's
     * "try again later" value, so callers see both cases as "no index".
     */
    private int dequeueInput(long timeoutUs) {
        int ret = -1;
        try {
            ret = codec.dequeueInputBuffer(timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e("AudioHwEncoder", "dequeueInputBuffer Exception ", e);
        }
        return ret;
    }

    private void releaseOutput(int index, boolean render) {
        try {
            codec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException e) {
            ALog.e("AudioHwEncoder", "releaseOutputBuffer Exception ", e);
        }
    }

    /**
     * Fills bufferInfo as a side effect; callers read offset, size and flags from it right after a
     * non-negative index.
     */
    private int dequeueOutput(long timeoutUs) {
        int ret = -1;
        try {
            ret = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e("AudioHwEncoder", "dequeueOutputBuffer Exception ", e);
        }
        return ret;
    }

    private final Object codecLock = new Object();
    /**
     * Resets the frame size and leftover state on every call, then creates and starts the codec
     * only if none exists. On failure it reports error 3343 and leaves codec null, which isReady()
     * relies on.
     */
    private void initCodec() {
        frameSize = 2048;
        leftover = new byte[frameSize];
        leftoverLength = 0;

        synchronized (codecLock) {
            if (codec == null) {
                MediaFormat mediaFormat = new MediaFormat();
                mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.channels);
                mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.sampleRate);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                // The maximum input size equals frameSize, so each queued input buffer holds
                // exactly one 2048-byte frame.
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameSize);

                try {
                    codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                    codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();

                    // Buffer arrays are cached here. The output array is fetched again in
                    // onBuffer() when the codec signals INFO_OUTPUT_BUFFERS_CHANGED.
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                } catch (Exception e) {
                    ALog.e("AudioHwEncoder", "MediaCodec.createEncoderByType Exception ", e);
                    ErrorReporter.create(3343).setMessage("create audio encoder exception").post();
                    if (codec != null) {
                        codec.release();
                        codec = null;
                    }
                }
            }
        }
    }

    /**
     * Stops and releases the codec under codecLock. It sets codec to null even if stop or release
     * throws, so later onBuffer() calls return at once.
     */
    private void releaseCodec() {
        synchronized (codecLock) {
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    ALog.e("AudioHwEncoder", "stop exception ", e);
                }
                codec = null;
            }
        }
    }

    /**
     * Holds codecLock for the whole encode, so releaseCodec() cannot run in the middle of it.
     */
    @Override
    public void onBuffer(AudioBuffer buffer) {
        synchronized (codecLock) {
            if (codec == null)
                return;
            int remaining = buffer.remaining();
            // Runs once per complete frame. Example: frameSize 2048, leftoverLength 500 and 3000
            // bytes remaining give 3500 >= 2048. The first pass takes 1548 bytes to finish the
            // leftover frame, which leaves 1452 + 0 < 2048, so the loop ends and 1452 bytes become
            // the new leftover.
            while (remaining + leftoverLength >= frameSize) {
                // A timeout of -1 blocks until the codec frees an input buffer, while codecLock is
                // still held.
                int index = dequeueInput(-1);
                if (index >= 0) {
                    inputBuffers[index].clear();
                    if (leftoverLength > 0) {
                        // Completes the partial frame: only frameSize - leftoverLength bytes are
                        // taken from the incoming buffer, and its position is moved past them.
                        System.arraycopy(buffer.getData(), buffer.getPosition(), leftover, leftoverLength,
                                frameSize - leftoverLength);
                        buffer.setPosition(buffer.getPosition() + frameSize - leftoverLength);
                        inputBuffers[index].put(leftover, 0, frameSize);
                        leftoverLength = 0;
                    } else {
                        inputBuffers[index].put(buffer.getData(), buffer.getPosition(), frameSize);
                        buffer.setPosition(buffer.getPosition() + frameSize);
                    }

                    // encode to AAC
                    queueInput(index, 0, frameSize, nowMicros(), 0);
                }

                // gather all pending encoder output into one buffer
                AudioBuffer aacBuffer = AudioBufferFactory.obtain(frameSize);
                byte[] aacData = aacBuffer.getData();
                int generatedCount = 0;

                // Collects only output or a status code that is already ready.
                index = dequeueOutput(0);
                // Drains every output the codec already has ready, concatenating them into
                // aacData; the first negative return, whether a status code or -1, ends the loop.
                while (index >= 0) {
                    final ByteBuffer buf = outputBuffers[index];
                    // The encoded bytes start at bufferInfo.offset inside the codec buffer, not at
                    // position 0.
                    buf.position(bufferInfo.offset);

                    buf.get(aacData, generatedCount, bufferInfo.size);
                    generatedCount += bufferInfo.size;

                    releaseOutput(index, false);

                    index = dequeueOutput(0);
                }

                // The negative index that ended the drain is checked for status codes, so a
                // changed output buffer array is picked up before the next drain.
                if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    ALog.e("AudioHwEncoder", codec.getOutputFormat().toString());
                }

                aacBuffer.setLength(generatedCount);

                if (generatedCount == 0) {
                    ALog.e("AudioHwEncoder", "drop frame");
                    // If the incoming buffer's position did not move in this pass, no input was
                    // queued, so the method returns without saving the unconsumed bytes into
                    // leftover.
                    if (buffer.remaining() == remaining) {
                        // nothing was queued either: the codec failed, so stop feeding it
                        return;
                    }
                    remaining = buffer.remaining();
                    continue;
                }

                // codec config data is not forwarded
                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    remaining = buffer.remaining();
                    continue;
                }

                // Type tag 10, the same value that AudioSwEncoder puts on its encoded buffers.
                aacBuffer.type = 10;
                // calculate the packet timestamp in milliseconds
                aacBuffer.timestamp = elapsedMillis();

                // The same buffer object goes to the secondary callback first and then to the main
                // output callback.
                if (secondaryCallback != null) {
                    secondaryCallback.onFrame(aacBuffer);
                }
                if (outputCallback != null) {
                    outputCallback.onFrame(aacBuffer);
                }

                remaining = buffer.remaining();
            }
        }

        // A tail shorter than frameSize is kept for the next call. This runs outside codecLock.
        if (buffer.remaining() > 0) {
            // After the loop, remaining plus leftoverLength is below frameSize, so the tail fits
            // in leftover after the bytes already kept.
            System.arraycopy(buffer.getData(), buffer.getPosition(), leftover, leftoverLength, buffer.remaining());
            leftoverLength += buffer.remaining();
        }
    }

    @Override
    public boolean isReady() {
        ALog.d("AudioHwEncoder", "probe ...");
        try {
            Class.forName("android.media.MediaCodec");
        } catch (ClassNotFoundException e) {
            ALog.i("AudioHwEncoder", "Phone does not support the MediaCodec API");
            return false;
        }
        try {
            initCodec();
            if (codec == null) {
                return false;
            }
            releaseCodec();
        } catch (Exception e) {
            ALog.e("AudioHwEncoder", "Exception ", e);
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        ALog.d("AudioHwEncoder", "start ...");
        initCodec();
    }

    @Override
    public void stop() {
        releaseCodec();
    }

    @Override
    protected void encodeFrame() {
    }
}
