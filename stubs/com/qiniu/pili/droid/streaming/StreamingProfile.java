// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): push address of a
// stream (nothing is encoded, so the video quality is taken and not kept).
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    /** Bitrate of a running stream. */
    public static class StreamStatus {
        public int totalAVBitrate; // bits per second
    }

    private String publishUrl;

    /** Only rtmp:// addresses can be pushed to. */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new URISyntaxException(url, "not an rtmp address");
        }
        publishUrl = url;
        return this;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    /**
     * The quality is dropped here; the SDK sets the encoder's bitrate and frame rate from it.
     */
    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }
}
