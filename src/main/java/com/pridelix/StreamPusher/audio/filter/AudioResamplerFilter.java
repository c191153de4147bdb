/*
 * Converts audio from the format it receives to a target format through the static AudioResampler,
 * which works on fixed-size blocks. Incoming bytes are gathered into blocks of channelNum * 1024 *
 * byteWidth bytes. Each complete block is converted, the outputs from one call are joined into a
 * single buffer, and leftover bytes wait for the next call. Until the first format arrives the
 * filter is idle and passes buffers through unchanged. Each new input format re-initializes the
 * resampler and its buffers.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.util.Log;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.buffer.AudioBufferFactory;
import com.pridelix.StreamPusher.utils.ALog;

import java.util.LinkedList;

public class AudioResamplerFilter extends BaseFilter {
    private enum ResamplerState {
        IDLE,
        INITED,
    }

    private ResamplerState state = ResamplerState.IDLE;
    private AudioFormat inFormat = null;
    private AudioFormat outFormat = null;

    /**
     * Input block size in bytes, replaced in changeFormat; for 2 channels of 2-byte samples it is
     * 2 * 1024 * 2 = 4096.
     */
    private int blockSize = 2048;
    /**
     * inputBuffer keeps leftover bytes between calls, blockBuffer holds the block being converted,
     * and outputBuffer receives each conversion.
     */
    private byte[] inputBuffer = null;
    private byte[] blockBuffer = null;
    private byte[] outputBuffer = null;

    /**
     * Count of leftover bytes at the start of inputBuffer.
     */
    private int pendingBytes = 0;

    /**
     * Converted chunks from the current call, merged before it returns.
     */
    private LinkedList<AudioBuffer> pendingChunks = new LinkedList<AudioBuffer>();

    public AudioResamplerFilter(AudioFormat format) {
        if (format == null) {
            outFormat = new AudioFormat(44100, 1, 2);
        } else {
            outFormat = format;
        }
    }

    @Override
    public AudioBuffer processBuffer(AudioBuffer win) {

        AudioBuffer wout = null;
        if (state != ResamplerState.INITED) {
            return win;
        }

        int inLength = win.getLength();
        // There is enough input to complete at least one block. Example: with a 4096-byte block,
        // 1000 bytes pending and 7500 incoming, the first block takes 3096, the second a full
        // 4096, and the last 308 bytes become the new pending data.
        if (inLength >= blockSize - pendingBytes) {
            if (pendingBytes > 0) {
                // The previous leftover goes first, so the first block keeps the samples in order.
                System.arraycopy(inputBuffer, 0, blockBuffer, 0, pendingBytes);
            }
            int totalLength = 0;
            while (true) {
                int len = blockSize - pendingBytes;
                if (win.getLength() < len) {
                    break;
                }
                System.arraycopy(win.getData(), win.getOffset(), blockBuffer, pendingBytes, len);
                // The loop ends only once getLength drops below the bytes still needed, so
                // setPosition has to consume the copied bytes.
                win.setPosition(win.getOffset() + len);

                // After the first block nothing is left over, so every later block is filled
                // entirely from win.
                pendingBytes = 0;
                int outSize = AudioResampler.convert(blockBuffer, outputBuffer);
                if (outSize > 0) {
                    AudioBuffer wtmp = AudioBufferFactory.obtain(outSize);

                    wtmp.append(outputBuffer, 0, outSize);
                    pendingChunks.add(wtmp);

                    totalLength += outSize;
                } else {
                    // A failed conversion drops that block's audio.
                    Log.e("AudioResamplerFilter", "AudioResampler convert error");
                }
            }

            System.arraycopy(win.getData(), win.getOffset(), inputBuffer, pendingBytes, win.getLength());
            pendingBytes = win.getLength();
            win.setPosition(win.getOffset() + win.getLength());

            if (totalLength > 0) {
                // A single chunk is returned as is; several are copied into one buffer and then
                // recycled.
                if (pendingChunks.size() == 1) {
                    wout = pendingChunks.get(0);
                } else if (pendingChunks.size() > 1) {
                    wout = AudioBufferFactory.obtain(totalLength);
                    for (AudioBuffer wbuffer : pendingChunks) {
                        wout.append(wbuffer.getData(), wbuffer.getOffset(), wbuffer.getLength());
                        //释放重采样缓存
                        wbuffer.recycle();
                    }
                }
                pendingChunks.clear();
            }
            // The input is recycled in every case; if no block produced output, wout stays null
            // and nothing is sent downstream.
            win.recycle();
        } else {
            // Too little input to finish a block: it is appended to the leftover and null is
            // returned.
            System.arraycopy(win.getData(), win.getOffset(), inputBuffer, pendingBytes, win.getLength());
            pendingBytes += win.getLength();
            win.setPosition(win.getOffset() + win.getLength());

            win.recycle();
            win = null;
        }

        return wout;
    }

    @Override
    protected AudioFormat changeFormat(AudioFormat format) {
        if (format == null) {
            return format;
        }

        // Only a new input format re-initializes; an outFormat set through setOutFormat takes
        // effect at the next such change.
        if (format.isSameAs(inFormat)) {
            return format;
        }

        inFormat = format;
        ALog.i("AudioResamplerFilter", "doFormatChanged resamle from mInFormat sampleRate : " + inFormat.sampleRate + ", channelNum : " + inFormat.channelNum + ", byteWidth: " + inFormat.byteWidth);
        ALog.i("AudioResamplerFilter", "doFormatChanged resamle to mOutFormat sampleRate : " + outFormat.sampleRate + ", channelNum : " + outFormat.channelNum + ", byteWidth: " + outFormat.byteWidth);

        if (AudioResampler.isInitialized()) {
            AudioResampler.release();
        }

        int result = AudioResampler.init(inFormat, outFormat);

        blockSize = inFormat.channelNum * 1024 * inFormat.byteWidth;
        inputBuffer = new byte[blockSize];
        blockBuffer = new byte[blockSize];

        // A positive init result sizes the output buffer at that many bytes plus 2048; otherwise
        // it is four times the input block, e.g. 1 * 1024 * (2 * 4) = 8192 for one channel of
        // 2-byte samples.
        if (result <= 0) {
            outputBuffer = new byte[inFormat.channelNum * 1024 * (inFormat.byteWidth * 4)];
        } else {
            outputBuffer = new byte[result + 2048];
        }

        // Leftover bytes in the old format are discarded.
        pendingBytes = 0;
        state = ResamplerState.INITED;

        return format;
    }

    public void setOutFormat(AudioFormat outFormat) {
        if (outFormat == null) {
            return;
        }
        this.outFormat = outFormat;
    }

    @Override
    protected void release() {
        // The state returns to IDLE only if the resampler was initialized; pending bytes and
        // chunks are dropped either way.
        if (AudioResampler.isInitialized()) {
            AudioResampler.release();
            state = ResamplerState.IDLE;
        }
        pendingBytes = 0;
        pendingChunks.clear();
    }
}
