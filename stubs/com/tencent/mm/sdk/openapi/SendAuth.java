// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.openapi; not served by a registry): the sign-in
// answer (type 1); token is the sign-in code.
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static class Resp extends BaseResp {
        public String token;

        @Override
        public int getType() {
            return 1;
        }
    }
}
