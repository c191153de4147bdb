// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the states the
// streaming manager reports to its StreamingStateChangedListener.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    /**
     * Fewer states than the SDK's, which also reports connecting, I/O errors and disconnects.
     */
    PREPARING, READY, STREAMING, SHUTDOWN, CAMERA_SWITCHED, TORCH_INFO
}
