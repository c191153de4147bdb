/*
 * Holds the seven string values of the report and modify form. Each value is filled by its own
 * setter, none is read back in this class, and unset values stay null.
 */
package com.selnelor.tv.okhttpbean.request;

import com.google.gson.annotations.SerializedName;

/**
 * Form of the report and modify POSTs; classX is sent as "class".
 */
public class FeedBackReq {
    private String action;
    private String userid;
    private String roomid;
    /**
     * The field cannot be named class because class is a Java keyword, so the annotation supplies
     * the wire name instead.
     */
    @SerializedName("class")
    private String classX;
    private String value;
    private String time;
    private String sign;

    public void setAction(String action) {
        this.action = action;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
