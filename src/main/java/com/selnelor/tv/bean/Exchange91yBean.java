/*
 * Result of a conversion request: status code, message and two balances.
 */
package com.selnelor.tv.bean;

public class Exchange91yBean {

    /**
     * ResultCode : Success
     * ResultMsg : 转换成功
     * GoldBalance : 8610
     * YundouBalance : 2120.0
     */

    private String ResultCode;
    private String ResultMsg;
    /**
     * Both balances are strings, so callers must parse them; the example's YundouBalance, 2120.0,
     * has a decimal part while GoldBalance, 8610, does not.
     */
    private String GoldBalance;
    private String YundouBalance;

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

    public String getGoldBalance() {
        return GoldBalance;
    }

    public void setGoldBalance(String GoldBalance) {
        this.GoldBalance = GoldBalance;
    }

    public String getYundouBalance() {
        return YundouBalance;
    }

    public void setYundouBalance(String YundouBalance) {
        this.YundouBalance = YundouBalance;
    }
}
