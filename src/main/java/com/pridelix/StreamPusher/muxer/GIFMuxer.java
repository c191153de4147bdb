/*
 * Muxer writing under the base path plus ".gif". Its thread only reports the event and then idles.
 */
package com.pridelix.StreamPusher.muxer;

import com.pridelix.StreamPusher.Muxer;
import com.pridelix.StreamPusher.eventbus.EventReporter;

/**
 * GIF recording. No GIF encoder is available to the library, so starting it reports 1111 and
 * records nothing.
 */
public class GIFMuxer extends Muxer {
    public GIFMuxer(String basePath) {
        super(basePath + ".gif");
        threadName = "GIFMuxer";
    }

    @Override
    protected void onThreadStart() {
        EventReporter.create(1111).message("GIF recording is not supported").report();
    }

    @Override
    protected void writeFrame() {
        // Sleeping 20 ms per call keeps the idle loop from spinning.
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
