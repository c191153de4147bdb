/*
 * Stores a result code and message as plain strings. The accessors do no checking, so either value
 * stays null until it is set.
 */
package com.selnelor.tv.bean;

/**
 * 修改资料返回结果
 */
public class ModifyMsgBean {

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
