/*
 * Plain data holder for one red-envelope record: a nickname, an envelope id string and two long
 * time values, each with a plain getter and setter and no checks.
 */
package com.selnelor.tv.bean;

/**
 * Describe：红包记录
 */

public class EnvelopeRecordBean {
    private String nickname;
    private String sRedid;
    private long cdtime;
    private long exptime;
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getsRedid() {
        return sRedid;
    }

    public void setsRedid(String sRedid) {
        this.sRedid = sRedid;
    }

    public long getCdtime() {
        return cdtime;
    }

    public void setCdtime(long cdtime) {
        this.cdtime = cdtime;
    }

    public long getExptime() {
        return exptime;
    }

    public void setExptime(long exptime) {
        this.exptime = exptime;
    }


}
