/*
 * Mic buffers drive the timing. Each one takes an equal-length chunk of queued BGM, is mixed in
 * place, is offered to the mix state source and is then dispatched to the output. BGM buffers only
 * fill the queue. The volumes are volatile, so a change from another thread applies from the next
 * mic buffer.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;

/**
 * Mixes the mic with the background music (BGM), each at its own volume. The mix goes to the
 * output; what the in-ear monitor should hear (per mix state) goes to the mix state source.
 */
public class VolumeControl {
    private final AudioMixer mixer = AudioMixer.create(AudioMixer.MixMode.SUM);
    private final PcmBuffer bgmBuffer = new PcmBuffer();
    private final Dispatcher<AudioFormat, AudioBuffer> output = new Dispatcher<AudioFormat, AudioBuffer>();
    private final StateSource mixStateSource = new StateSource();
    private volatile float micVolume = 1.0f;
    private volatile float bgmVolume = 1.0f;
    private volatile boolean bgmActive = false;

    /**
     * Records the mix state it is told to apply. mix reads this state for every buffer to choose
     * what to send.
     */
    private static class StateSource extends MixStateSource {
        volatile MixState state = MixState.NONE;

        @Override
        void applyMixState(MixState state) {
            this.state = state;
        }
    }

    private final FilterListener<AudioFormat, AudioBuffer> micSink = new FilterListener<AudioFormat, AudioBuffer>() {
        @Override
        public void accept(AudioBuffer mic) {
            mix(mic);
        }

        @Override
        public void acceptFormat(AudioFormat format) {
            // Only the mic format reaches downstream. The BGM sink ignores its own format, so BGM
            // bytes are mixed against mic bytes one for one, as they arrive.
            output.setFormat(format);
            mixStateSource.setFormat(format);
        }

        @Override
        public void finish(boolean unsubscribe) {
            if (unsubscribe) {
                output.unsubscribeAll(true);
                mixStateSource.unsubscribeAll(true);
            }
        }
    };

    private final FilterListener<AudioFormat, AudioBuffer> bgmSink = new FilterListener<AudioFormat, AudioBuffer>() {
        @Override
        public void accept(AudioBuffer bgm) {
            // Any BGM data turns mixing on, and finish or reset turns it off and empties the
            // queue.
            bgmActive = true;
            bgmBuffer.write(bgm, false);
        }

        @Override
        public void acceptFormat(AudioFormat format) {
        }

        @Override
        public void finish(boolean unsubscribe) {
            reset();
        }
    };

    private void mix(AudioBuffer mic) {
        byte[] data = mic.getData();
        int offset = mic.getOffset();
        int length = mic.getLength();
        // If the BGM chunk is shorter than the mic data, the rest of the mic data is scaled by
        // micVolume alone. For 4096 mic bytes and 1024 BGM bytes, the first 1024 are mixed and the
        // other 3072 are only scaled.
        AudioBuffer bgm = bgmActive ? bgmBuffer.readChunk(length) : null;
        if (bgm != null) {
            int n = Math.min(length, bgm.getLength());
            mixer.mixBuffers(data, offset, micVolume, bgm.getData(), bgm.getOffset(), bgmVolume, data, offset, n);
            if (n < length) {
                mixer.mixBuffers(data, offset + n, micVolume, data, offset + n, 0f, data, offset + n, length - n);
            }
        } else if (micVolume != 1.0f) {
            mixer.mixBuffers(data, offset, micVolume, data, offset, 0f, data, offset, length);
        }

        MixStateSource.MixState state = mixStateSource.state;
        // BGM_ONLY sends the BGM chunk and NONE sends nothing. Any other state sends the mic
        // buffer after mixing, so it already carries the music.
        if (state == MixStateSource.MixState.BGM_ONLY) {
            if (bgm != null) {
                mixStateSource.dispatch(bgm);
            }
        } else if (state != MixStateSource.MixState.NONE) {
            mixStateSource.dispatch(mic);
        }
        // The chunk goes back to the pool only after the mix state dispatch returns, and the mic
        // buffer goes to the output last.
        if (bgm != null) {
            bgm.recycle();
        }
        output.dispatch(mic);
    }

    public FilterListener<AudioFormat, AudioBuffer> getMicSink() {
        return micSink;
    }

    public FilterListener<AudioFormat, AudioBuffer> getBgmSink() {
        return bgmSink;
    }

    public Dispatcher<AudioFormat, AudioBuffer> getOutput() {
        return output;
    }

    public MixStateSource getMixStateSource() {
        return mixStateSource;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public void setBgmVolume(float volume) {
        bgmVolume = volume;
    }

    /** Drops queued BGM before a new file starts. */
    public void clear() {
        // Unlike reset, this leaves bgmActive set.
        bgmBuffer.clear();
    }

    /** Stops mixing BGM and drops what is queued. */
    public void reset() {
        bgmActive = false;
        bgmBuffer.clear();
    }
}
