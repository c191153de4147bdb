// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry): a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public abstract int getType();
}
