/*
 * Implemented as anonymous sinks, as in VolumeControl. Each implementation decides what finish's
 * unsubscribe flag does.
 */
package com.pridelix.StreamPusher.audio.filter;

/**
 * Input side of an audio filter stage: receives the format, then data, then finish.
 */
public abstract class FilterListener<F, D> {
    public abstract void accept(D data);

    public abstract void acceptFormat(F format);

    public abstract void finish(boolean unsubscribe);
}
