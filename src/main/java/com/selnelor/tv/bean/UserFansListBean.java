/*
 * Models a paged list response as a result code plus two lists: page-information entries and
 * per-user entries, each entry a static nested bean of string fields. The outer getters hand back
 * the stored list references themselves, so adding to or clearing a returned list changes this
 * bean. A list that was never set stays null rather than empty. Readers therefore need a null
 * check before iterating either list, and must parse counts and page numbers out of strings.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class UserFansListBean {

    private String ResultCode;

    /**
     * PageInfo is a list, so reading page numbers means picking an element; get(0) throws
     * NullPointerException on a null list and IndexOutOfBoundsException on an empty one.
     */
    private List<PageInfoBean> PageInfo;

    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    /**
     * Returns the same list object the field holds, not a copy, so the caller shares it with this
     * bean.
     */
    public List<PageInfoBean> getPageInfo() {
        return PageInfo;
    }

    public void setPageInfo(List<PageInfoBean> PageInfo) {
        this.PageInfo = PageInfo;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultDataBean> ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * Static nested, so it can be created without an instance of the outer class. Its three page
     * values are strings, so comparing pagecurrent with pagecount as text puts "10" before "9";
     * they must be parsed before comparing.
     */
    public static class PageInfoBean {
        private String pagecurrent;
        private String pagecount;
        private String totalcount;

        public String getPagecurrent() {
            return pagecurrent;
        }

        public void setPagecurrent(String pagecurrent) {
            this.pagecurrent = pagecurrent;
        }

        public String getPagecount() {
            return pagecount;
        }

        public void setPagecount(String pagecount) {
            this.pagecount = pagecount;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }
    }

    /**
     * One user row, with no link back to the outer bean or to PageInfoBean, so which page it came
     * from is known only from the list that holds it.
     */
    public static class ResultDataBean {
        private String id;
        private String room_id;
        private String nickname;
        private String gender;
        private String signature;
        private String avatar;
        /**
         * is_open and isopen are separate fields with separate accessors; setting one never
         * updates the other, so a reader must use whichever one was filled.
         */
        private String is_open;
        private String isopen;
        private String richlevel;
        private String anchor_level;
        private String vip_level;
        private String isfollow;
        private String self;
        /**
         * IncomeGold alone starts with a capital letter, and its accessors keep that spelling as
         * getIncomeGold and setIncomeGold.
         */
        private String IncomeGold;
        private String location;
        private String onlinenum;
        private String pullurl;
        private String chat_server;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }

        public String getIsopen() {
            return isopen;
        }

        public void setIsopen(String isopen) {
            this.isopen = isopen;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public void setRichlevel(String richlevel) {
            this.richlevel = richlevel;
        }

        public String getAnchor_level() {
            return anchor_level;
        }

        public void setAnchor_level(String anchor_level) {
            this.anchor_level = anchor_level;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }

        public String getIsfollow() {
            return isfollow;
        }

        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getSelf() {
            return self;
        }

        public void setSelf(String self) {
            this.self = self;
        }

        public String getIncomeGold() {
            return IncomeGold;
        }

        public void setIncomeGold(String IncomeGold) {
            this.IncomeGold = IncomeGold;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getOnlinenum() {
            return onlinenum;
        }

        public void setOnlinenum(String onlinenum) {
            this.onlinenum = onlinenum;
        }

        public String getPullurl() {
            return pullurl;
        }

        public void setPullurl(String pullurl) {
            this.pullurl = pullurl;
        }

        public String getChat_server() {
            return chat_server;
        }

        public void setChat_server(String chat_server) {
            this.chat_server = chat_server;
        }
    }
}
