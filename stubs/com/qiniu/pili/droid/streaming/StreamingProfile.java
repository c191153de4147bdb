// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): push address and
// video quality of a stream.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    /** Bitrates and frame rates of a running stream. */
    public static class StreamStatus {
        public int totalAVBitrate; // bits per second
        public int videoFps;
        public int audioFps;
    }

    private String publishUrl;
    private int videoQuality = 10;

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

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public int getVideoQuality() {
        return videoQuality;
    }
}
