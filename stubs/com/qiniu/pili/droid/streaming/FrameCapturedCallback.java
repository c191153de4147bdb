// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry).
package com.qiniu.pili.droid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}
