/*
 * Holds a registration result: a result code plus a list of user records, each with an id, a
 * token, profile text and account totals. The outer and inner classes only store and return
 * values, so the list reference and every string in it pass through unchanged. Every field of a
 * user record is a String, including counts, flags and totals, so parsing and null checks fall to
 * whoever reads them.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class RegisSuccessBean {

    private String ResultCode;
    /**
     * Readers that take the first entry with get(0) must first check for null and for an empty
     * list, because an empty list throws IndexOutOfBoundsException at that index.
     */
    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultDataBean> ResultData) {
        this.ResultData = ResultData;
    }

    public static class ResultDataBean {

        private String id;
        /**
         * The token is held as plain text and returned exactly as it was set.
         */
        private String token;
        private String nickname;
        private String gender;
        private String avatar;
        private String richlevel;
        private String location;
        /**
         * Flags such as isfollow and isfree are text, so a test must compare strings, for example
         * "1".equals(isfollow), rather than treat them as booleans.
         */
        private String isfollow;
        /**
         * Totals are text as well. Adding a follow_total of "12" to a fans_total of "30" needs
         * Integer.parseInt on each to give 42. Integer.parseInt throws NumberFormatException on
         * null, empty or non-digit text.
         */
        private String follow_total;
        private String fans_total;
        private String gold_income_total;
        private String gold_consume_total;
        /**
         * The birthday is kept as whatever text was set; no date format is enforced here.
         */
        private String birthday;
        private String isfree;
        /**
         * A price held as text; turning it into a number is left to the caller.
         */
        private String nick_modify_price;
        private String signature;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public void setRichlevel(String richlevel) {
            this.richlevel = richlevel;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getFollow_total() {
            return follow_total;
        }

        public void setFollow_total(String follow_total) {
            this.follow_total = follow_total;
        }

        public String getFans_total() {
            return fans_total;
        }

        public void setFans_total(String fans_total) {
            this.fans_total = fans_total;
        }

        public String getGold_income_total() {
            return gold_income_total;
        }

        public void setGold_income_total(String gold_income_total) {
            this.gold_income_total = gold_income_total;
        }

        public String getGold_consume_total() {
            return gold_consume_total;
        }

        public void setGold_consume_total(String gold_consume_total) {
            this.gold_consume_total = gold_consume_total;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getNick_modify_price() {
            return nick_modify_price;
        }

        public void setNick_modify_price(String nick_modify_price) {
            this.nick_modify_price = nick_modify_price;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
