/*
 * Applies reverb through the static AudioReverb processor. The processor is active only while the
 * level from setReverbLevel, or from the stored push state at a format change, is above zero. When
 * it is inactive or produces no output, buffers pass through unchanged; otherwise the result is
 * copied into a new buffer and the input is recycled.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.buffer.AudioBufferFactory;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.utils.ALog;

public class AudioReverbFilter extends BaseFilter {

    private AudioFormat format = null;
    private byte[] reverbBuffer = null;

    /**
     * Needs a format; if the processor is already initialized, nothing changes, not even the
     * output buffer.
     */
    private void initReverb() {
        if (format == null) {
            return;
        }

        if (AudioReverb.isInitialized()) {
            return;
        }

        // Room for two 1024-frame blocks, e.g. 2 * 1024 * 2 * 2 = 8192 bytes for stereo 16-bit
        // audio.
        reverbBuffer = new byte[format.channelNum * 1024 * format.byteWidth * 2];
        AudioReverb.init(format);
    }

    private void releaseReverb() {
        if (AudioReverb.isInitialized()) {
            AudioReverb.release();
        }
    }

    @Override
    protected AudioBuffer processBuffer(AudioBuffer win) {
        if (!AudioReverb.isInitialized()) {
            return win;
        }

        if (format == null) {
            ALog.e("AudioReverbFilter", "error , mFormat is null");
            return win;
        }

        AudioBuffer wout = win;
        // Frames in the buffer: 4096 bytes of stereo 16-bit audio give 4096 / 2 / 2 = 1024.
        int shortBufferLength = win.getLength() / format.byteWidth / format.channelNum;
        int outSize = AudioReverb.process(win.getData(), win.getOffset(), shortBufferLength, reverbBuffer);
        if (outSize > 0) {
            wout = AudioBufferFactory.obtain(outSize);
            wout.append(reverbBuffer, 0, outSize);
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

        if (format.isSameAs(this.format)) {
            return format;
        }

        this.format = format;

        int reverbLevel = SPManager.getPushState().audioReverbLevel;
        // The processor is rebuilt for the new format only when the stored level is above zero; a
        // stored level of zero leaves any existing processor untouched.
        if (reverbLevel > 0) {
            if (AudioReverb.isInitialized()) {
                releaseReverb();
            }
            initReverb();
        }

        return format;
    }

    public synchronized void setReverbLevel(int level) {
        // Clamps the level to 0..5, so 7 becomes 5 and -1 becomes 0; a level of zero releases the
        // processor.
        level = level <= 5 ? level : 5;
        level = level >= 0 ? level : 0;
        if (level > 0) {
            initReverb();
            AudioReverb.setLevel(level);
        } else {
            releaseReverb();
        }

        EventReporter.begin(5006)
                .put(level)
                .send();
    }

    @Override
    protected void release() {
        releaseReverb();
    }
}
