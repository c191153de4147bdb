/*
 * Carries a result code and a result message as plain strings, which are stored and returned
 * unchanged; either one may be null.
 */
package com.selnelor.tv.bean;

public class LiveRoomFocusApiBean {

    private String ResultCode;
    private String ResultMsg;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String ResultMsg) {
        this.ResultMsg = ResultMsg;
    }
}
