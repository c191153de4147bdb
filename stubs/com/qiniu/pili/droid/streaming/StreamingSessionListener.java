// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry).
package com.qiniu.pili.droid.streaming;

public interface StreamingSessionListener {
    /** Asked after the push connection broke; true if the listener restarted streaming. */
    boolean onRestartStreamingHandled(int code);
}
