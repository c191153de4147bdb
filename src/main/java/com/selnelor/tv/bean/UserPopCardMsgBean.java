/*
 * Gson target for a user's profile card. ResultData is a list, so a caller reads its first row.
 * Counts, totals and levels all arrive as strings. VipList and RideList are string lists.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class UserPopCardMsgBean {

    /**
     * ResultCode : Success
     * ResultData : [{"id":"","nickname":"","avatar":"","gender":"0","richlevel":"","vip_level":"","redpack":"<DES>",
     *                ...,"VipList":["1"],"RideList":["1"]}]
     */

    private String ResultCode;
    /**
     * A list rather than one object. An empty or absent list leaves no row to read.
     */
    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    /**
     * All scalar fields are Strings, numbers included, and a key missing from the JSON leaves its
     * field null.
     */
    public static class ResultDataBean {

        private String id;
        private String nickname;
        private String avatar;
        private String gender;
        private String signature;
        private String location;
        private String richlevel;
        private String vip_level;
        private String isfree;
        private String isfollow;
        private String follow_total;
        private String fans_total;
        private String gold_income_total;
        private String gold_consume_total;
        /**
         * next_level_consume and current_level_consume are both strings, so any arithmetic between
         * them needs both parsed. Example: "1000" and "300" give 700 only after conversion.
         */
        private String next_level_consume;
        private String current_level_consume;
        /**
         * redpack stays the string received; this class does not convert it.
         */
        private String redpack;
        /**
         * Each entry is a string, for example ["1"]. If the key is absent the list is null, not
         * empty.
         */
        private List<String> VipList;
        private List<String> RideList;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getSignature() {
            return signature;
        }

        public String getLocation() {
            return location;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public String getVip_level() {
            return vip_level;
        }

        public String getIsfree() {
            return isfree;
        }

        public String getIsfollow() {
            return isfollow;
        }

        public String getFollow_total() {
            return follow_total;
        }

        public String getFans_total() {
            return fans_total;
        }

        public String getGold_income_total() {
            return gold_income_total;
        }

        public String getGold_consume_total() {
            return gold_consume_total;
        }

        public String getNext_level_consume() {
            return next_level_consume;
        }

        public String getCurrent_level_consume() {
            return current_level_consume;
        }

        public String getRedpack() {
            return redpack;
        }

        public List<String> getVipList() {
            return VipList;
        }

        public List<String> getRideList() {
            return RideList;
        }
    }
}
