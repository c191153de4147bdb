// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry; a device SDK).
// init only keeps the application context; there is no native encoder here.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }
}
