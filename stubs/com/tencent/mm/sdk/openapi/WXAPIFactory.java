// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry). There is no
// WeChat here, so sign-in is refused: every intent is answered with a sign-in response that carries
// ERR_AUTH_DENIED and no token.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                handler.onResp(resp);
                // This returns false even after calling onResp, whatever the intent or appId. The
                // SDK returns true when it handled a WeChat intent.
                return false;
            }
        };
    }
}
