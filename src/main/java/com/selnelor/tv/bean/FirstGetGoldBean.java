package com.selnelor.tv.bean;

/**
 * Balances and amounts are strings, as in the example; status fields hold "1" (given) or "0".
 */
public class FirstGetGoldBean {

    /**
     * ResultCode : Success
     * realBalance : 0
     * balance : 88884320
     * handselGoldStatus : 1
     * handselGoldAmount : 10000
     * handselYundouStatus : 0
     * handselYundouAmount : 0
     */

    private String ResultCode;
    private String realBalance;
    private String balance;
    /**
     * Together with handselGoldAmount, for example status 1 with amount 10000, this tells whether
     * gold was granted and how much.
     */
    private String handselGoldStatus;
    private String handselGoldAmount;
    /**
     * Status and amount for the yundou grant; status 0 goes with amount 0 in the example.
     */
    private String handselYundouStatus;
    private String handselYundouAmount;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getRealBalance() {
        return realBalance;
    }

    public void setRealBalance(String realBalance) {
        this.realBalance = realBalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHandselGoldStatus() {
        return handselGoldStatus;
    }

    public void setHandselGoldStatus(String handselGoldStatus) {
        this.handselGoldStatus = handselGoldStatus;
    }

    public String getHandselGoldAmount() {
        return handselGoldAmount;
    }

    public void setHandselGoldAmount(String handselGoldAmount) {
        this.handselGoldAmount = handselGoldAmount;
    }

    public String getHandselYundouStatus() {
        return handselYundouStatus;
    }

    public void setHandselYundouStatus(String handselYundouStatus) {
        this.handselYundouStatus = handselYundouStatus;
    }

    public String getHandselYundouAmount() {
        return handselYundouAmount;
    }

    public void setHandselYundouAmount(String handselYundouAmount) {
        this.handselYundouAmount = handselYundouAmount;
    }
}
