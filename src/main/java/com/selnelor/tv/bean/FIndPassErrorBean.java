/*
 * Same two-field shape as ErrorBean, ResultCode and ResultMsg, kept as its own type for the reply
 * in the example, where the code names a phone-number error.
 */
package com.selnelor.tv.bean;

public class FIndPassErrorBean {
    /**
     * ResultCode : MOBILE_ERROR
     * ResultMsg : 手机号错误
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
