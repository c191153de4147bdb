// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
