/*
 * Holds one string given at construction, read back with getRedPack and replaceable with
 * setRedPack.
 */
package com.selnelor.tv.event;

public class RedPack {

    private String redPack;

    public RedPack(String redPack) {
        this.redPack = redPack;
    }

    public String getRedPack() {
        return redPack;
    }

    public void setRedPack(String redPack) {
        this.redPack = redPack;
    }
}
