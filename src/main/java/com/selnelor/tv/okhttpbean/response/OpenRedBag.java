/*
 * Holds two strings, RedPack and myRedPack, with a getter and setter each; both are null until
 * set, and any numeric use needs parsing.
 */
package com.selnelor.tv.okhttpbean.response;

public class OpenRedBag {

    private String RedPack;
    private String myRedPack;

    public String getRedPack() {
        return RedPack;
    }

    public void setRedPack(String RedPack) {
        this.RedPack = RedPack;
    }

    public String getMyRedPack() {
        return myRedPack;
    }

    public void setMyRedPack(String myRedPack) {
        this.myRedPack = myRedPack;
    }
}
