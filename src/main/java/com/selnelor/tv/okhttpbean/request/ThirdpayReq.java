/*
 * Holds the fourteen string values of the payment form. Each value is filled by its own setter and
 * none is read back in this class. Values the caller does not set stay null, so only the fields a
 * given payment action uses need to be filled.
 */
package com.selnelor.tv.okhttpbean.request;

/**
 * Form of the payment POST (firstpay / buy-vip).
 */
public class ThirdpayReq {
    private String userid;
    private String action;
    private String app;
    private String platform;
    /**
     * Every field is a String, amount included, so callers must format numbers themselves before
     * setting them.
     */
    private String amount;
    private String time;
    private String sign;
    private String id;
    private String attach;
    private String sub_id;
    private String livemode;
    private String mobilelabel;
    private String vipid;
    private String otherid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public void setLivemode(String livemode) {
        this.livemode = livemode;
    }

    public void setMobilelabel(String mobilelabel) {
        this.mobilelabel = mobilelabel;
    }

    public void setVipid(String vipid) {
        this.vipid = vipid;
    }

    public void setOtherid(String otherid) {
        this.otherid = otherid;
    }
}
