/*
 * A dispatcher that also receives a mix state through applyMixState, as the loop filter sends it.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;

public abstract class MixStateSource extends Dispatcher<AudioFormat, AudioBuffer> {
    public enum MixState {
        NONE,
        MIC_ONLY,
        BGM_ONLY,
        MIXED,
    }

    abstract void applyMixState(MixState state);
}
