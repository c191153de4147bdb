/*
 * Static shortcut to AudioBuffer.obtain that adds nothing of its own.
 */
package com.pridelix.StreamPusher.buffer;

/**
 * Factory for pooled {@link AudioBuffer}s.
 */
public class AudioBufferFactory {
    public static AudioBuffer obtain(int size) {
        return AudioBuffer.obtain(size);
    }
}
