package com.selnelor.tv.bean;

/**
 * Ratio and balance are strings; Ratio is the 91Y gold given for one 云豆 (shown as "Ratio:1"),
 * GoldBalance is DES-encrypted.
 */
public class Get91ygoldBean {
    /**
     * Ratio : 10
     * GoldBalance : 8610
     */

    private String Ratio;
    private String GoldBalance;
    /**
     * ResultCode is not in the example above but is mapped anyway.
     */
    private String ResultCode;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getRatio() {
        return Ratio;
    }

    public void setRatio(String Ratio) {
        this.Ratio = Ratio;
    }

    public String getGoldBalance() {
        return GoldBalance;
    }

    public void setGoldBalance(String GoldBalance) {
        this.GoldBalance = GoldBalance;
    }
}
