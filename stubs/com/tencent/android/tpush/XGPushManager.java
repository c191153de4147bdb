// Stand-in for Tencent XG push (com.tencent.android.tpush; not served by a registry). There is no push
// service here: registration reports a failure to the callback.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) {
            // Registration always fails with -1 and the context is ignored. XG push registers with
            // its service and passes the device token to onSuccess.
            callback.onFail(account, -1, "no push service in this build");
        }
    }
}
