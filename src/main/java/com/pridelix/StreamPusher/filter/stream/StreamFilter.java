/*
 * Hook that returns the stream to read in place of the given one, possibly by wrapping it.
 */
package com.pridelix.StreamPusher.filter.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding hook applied to a filter pack's stream before it is read.
 */
public interface StreamFilter {
    InputStream apply(InputStream in) throws IOException;
}
