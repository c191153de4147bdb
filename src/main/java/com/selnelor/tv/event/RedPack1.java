/*
 * Holds one string, redPackId, set by the constructor and afterwards readable or replaceable
 * through its getter and setter.
 */
package com.selnelor.tv.event;

public class RedPack1 {

    private String redPackId;

    public RedPack1(String redPackId) {
        this.redPackId = redPackId;
    }

    public String getRedPackId() {
        return redPackId;
    }

    public void setRedPackId(String redPackId) {
        this.redPackId = redPackId;
    }
}
