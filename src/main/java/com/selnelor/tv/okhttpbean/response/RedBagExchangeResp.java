/*
 * Holds two strings, myRedPack and smsCode, each with a getter and setter; both names start
 * lowercase, unlike SmsCode in RedBagExchangeHistoryResp.
 */
package com.selnelor.tv.okhttpbean.response;

public class RedBagExchangeResp {
    private String myRedPack;
    private String smsCode;

    public String getMyRedPack() {
        return myRedPack;
    }

    public void setMyRedPack(String myRedPack) {
        this.myRedPack = myRedPack;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
