/*
 * Carries seven independent strings: a result code and message, a domain, and four avatar
 * variants, each read and written only through its getter and setter. Nothing joins the domain to
 * an avatar value or checks the code. Each field is therefore null until it is set, and any
 * combining of values is left to the caller.
 */
package com.selnelor.tv.bean;

public class UploadPhotoSuccessBean {

    private String ResultCode;
    private String ResultMsg;
    private String Domain;
    private String Avatar;
    private String AvatarThum;
    private String AvatarMiddle;
    private String AvatarSmall;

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

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String Domain) {
        this.Domain = Domain;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public String getAvatarThum() {
        return AvatarThum;
    }

    public void setAvatarThum(String AvatarThum) {
        this.AvatarThum = AvatarThum;
    }

    public String getAvatarMiddle() {
        return AvatarMiddle;
    }

    public void setAvatarMiddle(String AvatarMiddle) {
        this.AvatarMiddle = AvatarMiddle;
    }

    public String getAvatarSmall() {
        return AvatarSmall;
    }

    public void setAvatarSmall(String AvatarSmall) {
        this.AvatarSmall = AvatarSmall;
    }
}
