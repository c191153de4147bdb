/*
 * Getter and setter holder for a four-field result whose capitalised field names match the keys in
 * the example exactly.
 */
package com.selnelor.tv.bean;

public class AlipayStatusBean {

    /**
     * ResultCode : SUCCEED
     * ResultData : 2016110410473874
     * ResultMsg : 调用成功
     * Mobile : 138****0000
     */

    private String ResultCode;
    private String ResultData;
    private String ResultMsg;
    /**
     * The example value is masked with asterisks, so treat it as display text rather than a number
     * that can be dialled.
     */
    private String Mobile;


    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getResultData() {
        return ResultData;
    }

    public void setResultData(String ResultData) {
        this.ResultData = ResultData;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String ResultMsg) {
        this.ResultMsg = ResultMsg;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
}
