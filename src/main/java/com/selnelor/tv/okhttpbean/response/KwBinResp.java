/*
 * Holds two strings, a result code and result data, each with a plain getter and setter that do no
 * checks; both stay null until set.
 */
package com.selnelor.tv.okhttpbean.response;

public class KwBinResp {

    private String ResultCode;
    private String ResultData;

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
}
