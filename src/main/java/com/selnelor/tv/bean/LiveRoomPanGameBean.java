/*
 * Maps the six text entries and three integer values of the socket message, read-only through
 * getters. A key missing from the message leaves its string null and its int at 0.
 */
package com.selnelor.tv.bean;

public class LiveRoomPanGameBean {

    /**
     * Socket Msg 667: {"content1".."content6","giftid","giftnum","turnnum"}
     */

    private String content1;
    private String content2;
    private String content3;
    private String content4;
    private String content5;
    private String content6;
    /**
     * Primitive ints, so an explicit zero in the message and an absent key look the same.
     */
    private int giftid;
    private int giftnum;
    private int turnnum;

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }

    public String getContent4() {
        return content4;
    }

    public String getContent5() {
        return content5;
    }

    public String getContent6() {
        return content6;
    }

    public int getGiftid() {
        return giftid;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public int getTurnnum() {
        return turnnum;
    }
}
