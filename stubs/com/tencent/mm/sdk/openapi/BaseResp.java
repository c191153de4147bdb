// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry): a response
// and its error codes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    /**
     * Only errCode is kept. The SDK's BaseResp also has errStr and transaction.
     */
    public int errCode;

    public abstract int getType();
}
