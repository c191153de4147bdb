/*
 * Holds one result entry: a message type, a user's id, name, picture and levels, two counts, and
 * free text. The numeric fields are primitives, so a value never set reads as 0 rather than null.
 * The three String fields stay null until assigned. The accessors only copy values in and out.
 */
package com.selnelor.tv.bean;

public class PanGameResultBean {

    /**
     * Msg and re are separate ints. An unset value and a real 0 look the same to readers.
     */
    private int Msg;
    private int re;
    private int userid;
    private String nickname;
    private int vip;
    private int richLevel;
    private String headimg;
    /**
     * goalnum and turnnum are independent ints; nothing here keeps one within the range of the
     * other.
     */
    private int goalnum;
    private int turnnum;
    private String content;

    public int getMsg() {
        return Msg;
    }

    public void setMsg(int Msg) {
        this.Msg = Msg;
    }

    public int getRe() {
        return re;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getGoalnum() {
        return goalnum;
    }

    public void setGoalnum(int goalnum) {
        this.goalnum = goalnum;
    }

    public int getTurnnum() {
        return turnnum;
    }

    public void setTurnnum(int turnnum) {
        this.turnnum = turnnum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
