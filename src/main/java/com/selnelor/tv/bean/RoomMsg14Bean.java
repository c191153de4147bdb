/*
 * Holds one room message: a type number, a room id, a gift descriptor string, a display flag, the
 * sender's id, name and levels, a second nickname, and a gift count and name. The accessors copy
 * values directly. Int fields read 0 when unset and String fields read null.
 */
package com.selnelor.tv.bean;

/**
 * 赠送礼物返回数据
 */
public class RoomMsg14Bean {

    private int Msg;
    private String roomid;
    /**
     * GiveGift is kept as one raw string; this class does not parse anything inside it.
     */
    private String GiveGift;
    private int screen;
    /**
     * Fields prefixed with s describe the sender, and dNickName is a separate name field. The
     * getters capitalise the prefix, giving getSUserID and getDNickName.
     */
    private int sUserID;
    private String sNickName;
    private int sRichLevel;
    private int sVip;
    private String dNickName;
    /**
     * An int, so a count of 0 and a missing value look the same.
     */
    private int giftCount;
    private String giftName;

    public int getMsg() {
        return Msg;
    }

    public void setMsg(int Msg) {
        this.Msg = Msg;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getGiveGift() {
        return GiveGift;
    }

    public void setGiveGift(String GiveGift) {
        this.GiveGift = GiveGift;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getSUserID() {
        return sUserID;
    }

    public void setSUserID(int sUserID) {
        this.sUserID = sUserID;
    }

    public String getSNickName() {
        return sNickName;
    }

    public void setSNickName(String sNickName) {
        this.sNickName = sNickName;
    }

    public int getSRichLevel() {
        return sRichLevel;
    }

    public void setSRichLevel(int sRichLevel) {
        this.sRichLevel = sRichLevel;
    }

    public int getSVip() {
        return sVip;
    }

    public void setSVip(int sVip) {
        this.sVip = sVip;
    }

    public String getDNickName() {
        return dNickName;
    }

    public void setDNickName(String dNickName) {
        this.dNickName = dNickName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
