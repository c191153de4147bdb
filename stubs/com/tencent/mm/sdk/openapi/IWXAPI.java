// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * handleIntent is the only method. The SDK's IWXAPI also registers the app and sends requests.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
