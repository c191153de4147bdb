// Stand-in for the Weibo SDK (com.sina.weibo.sdk; not served by a registry). There is no Weibo here, so
// sign-in is refused: a parsed token is never a valid session.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    /**
     * The bundle is ignored here. The Weibo SDK reads the uid, token and expiry from it.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken();
    }

    public String getUid() {
        return "";
    }

    public String getPhoneNum() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public boolean isSessionValid() {
        return false;
    }
}
