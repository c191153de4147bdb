/*
 * Holds one string set at construction; its shape matches RedPack, but as a separate class the two
 * types are not interchangeable.
 */
package com.selnelor.tv.event;

public class RedPackTom {

    private String redPack;

    public RedPackTom(String redPack) {
        this.redPack = redPack;
    }

    public String getRedPack() {
        return redPack;
    }

    public void setRedPack(String redPack) {
        this.redPack = redPack;
    }
}
