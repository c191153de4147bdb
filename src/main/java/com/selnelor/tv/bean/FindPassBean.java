/*
 * Response holder pairing a result code with a list of user profile records. Each record is a
 * plain bag of string fields with getters and setters and no logic. Every profile value is a
 * String, counts and totals included, so anything numeric has to be parsed before arithmetic or
 * comparison. The getter returns the list field itself, so changes a caller makes to it are
 * visible through this bean.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class FindPassBean {
    /**
     * ResultCode : SUCCEED
     */
    
    private String ResultCode;
    /**
     * Stays null until set, so callers must handle both null and empty before reading entries.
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
    
    /**
     * Declared static, so records can be created without an enclosing FindPassBean instance.
     */
    public static class ResultDataBean {
    
        /**
         * Each of these fifteen field names equals a key string in UserInfoConstant (id through
         * mySelfId), so a record's values can be stored under the matching keys one to one.
         */
        private String         avatar;
        private String         birthday;
        /**
         * Counts arrive as text; "12" must be parsed to 12 before totals are compared or added.
         */
        private String         fans_total;
        private String         follow_total;
        private String         gender;
        private String         gold_consume_total;
        private String         gold_income_total;
        private String         id;
        private String         isfollow;
        /**
         * Like isfollow, this flag is a String, so tests against it compare text rather than
         * booleans.
         */
        private String         isfree;
        private String         location;
        /**
         * A price held as a String, parsed by whoever charges it.
         */
        private String         nick_modify_price;
        private String         nickname;
        private String         richlevel;
        private String         signature;
    
        public String getId() {
            return id;
        }
    
        public void setId(String id) {
            this.id = id;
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
    
        /**
         * Kept as raw text; no date parsing or validation happens here.
         */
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
