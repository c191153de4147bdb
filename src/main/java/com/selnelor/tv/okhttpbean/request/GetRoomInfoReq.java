/*
 * Holds the five string parameters of the request. Each is filled by its own setter, none is read
 * back in this class, and unset parameters stay null.
 */
package com.selnelor.tv.okhttpbean.request;

/**
 * Parameters of the room info request.
 */
public class GetRoomInfoReq {
    private String action;
    private String roomid;
    private String selfid;
    private String time;
    private String sign;

    public void setAction(String action) {
        this.action = action;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setSelfid(String selfid) {
        this.selfid = selfid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
