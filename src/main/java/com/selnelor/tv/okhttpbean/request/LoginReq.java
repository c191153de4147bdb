/*
 * Holds a single field, p, which stays null until setP is called.
 */
package com.selnelor.tv.okhttpbean.request;

/**
 * Form of the gateway POST (login and registration): p is the DES-encrypted, URL-encoded query.
 */
public class LoginReq {
    private String p;

    public void setP(String p) {
        this.p = p;
    }
}
