/*
 * Builds a one-line summary of a push start from a PushState and an optional EncodeConfig.
 */
package com.pridelix.StreamPusher.stat;

import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.video.EncodeConfig;

/**
 * Usage record of a push start: streams and the encoded size, rate and bitrate.
 */
public class PushStateEvent {
    private final String summary;

    public PushStateEvent(SPManager.PushState state, EncodeConfig config) {
        // The text is fixed at construction, so later changes to state or config do not alter it.
        // Example: both streams on with a 960x540 config at 15 fps and 800000 gives "push
        // video=true audio=true 960x540@15 800000".
        StringBuilder sb = new StringBuilder("push video=").append(state.hasVideo)
                .append(" audio=").append(state.hasAudio);
        // A null config leaves only the two stream flags in the summary.
        if (config != null) {
            sb.append(" ").append(config.width).append("x").append(config.height)
                    .append("@").append(config.frameRate).append(" ").append(config.bitrate);
        }
        summary = sb.toString();
    }

    @Override
    public String toString() {
        return summary;
    }
}
