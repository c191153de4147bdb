/*
 * Error reply holder pairing a machine-readable code with a message; field names match the example
 * keys exactly, capitals included.
 */
package com.selnelor.tv.bean;

public class ErrorBean {

    /**
     * ResultCode : SYS_ERROR
     * ResultMsg : 系统繁忙，请稍后重试
     */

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
