package com.selnelor.tv.bean;

import com.google.gson.annotations.SerializedName;

public class WxPayVipBean {

    /**
     * ResultData : {"link":{"appid":"","partnerid":"","prepayid":"","noncestr":"","timestamp":"","package":"","sign":"","signType":""}}
     */

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private LinkBean link;

        public LinkBean getLink() {
            return link;
        }

        public static class LinkBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            @SerializedName("package")
            private String packageX;
            private String sign;
            private String signType;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getSign() {
                return sign;
            }

            public String getSignType() {
                return signType;
            }
        }
    }
}
