/*
 * Holds the login reply's user values as strings, and the class has no accessors of its own.
 */
package com.selnelor.tv.okhttpbean.response;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's row of the login reply. SPUtils.saveObject stores each field under its
 * name, which are the SharedPreferences keys the pages read.
 */
public class UserInfoResp {
    private String id;
    private String nickname;
    private String token;
    private String richlevel;
    private String mobilephone;
    private String avatar;
    private String gold;
    private String roomid;
    private String sysid;
    /**
     * The annotations map the capitalized JSON keys onto camel-case fields, so the stored keys are
     * firstLogin, redPack and firstPay.
     */
    @SerializedName("FirstLogin")
    private String firstLogin;
    @SerializedName("RedPack")
    private String redPack;
    @SerializedName("FirstPay")
    private String firstPay;
}
