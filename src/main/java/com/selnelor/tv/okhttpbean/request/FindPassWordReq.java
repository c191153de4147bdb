/*
 * Holds the six string values of the reset form. Each value is filled by its own setter, none is
 * read back in this class, and unset values stay null.
 */
package com.selnelor.tv.okhttpbean.request;

/**
 * Form of the password reset POST.
 */
public class FindPassWordReq {
    private String action;
    private String code;
    private String mobile;
    private String sign;
    private String time;
    private String upwd;

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }
}
