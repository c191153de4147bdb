/*
 * Models a paged follow-list response with the same shape as the fans list type: a result code, a
 * list of page-information entries and a list of per-user entries, all strings. Its nested beans
 * are separate types from the fans list ones. A UserFollowListBean.ResultDataBean therefore cannot
 * be passed where the fans version is expected, even though their fields match, and shared display
 * code would need its own conversion. Lists start null and are returned without copying.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class UserFollowListBean {

    private String ResultCode;

    /**
     * Like the result list, this stays null until it is set, so get(0) on it throws
     * NullPointerException before any page data has been stored.
     */
    private List<PageInfoBean> PageInfo;

    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public List<PageInfoBean> getPageInfo() {
        return PageInfo;
    }

    public void setPageInfo(List<PageInfoBean> PageInfo) {
        this.PageInfo = PageInfo;
    }

    /**
     * Hands back the stored list itself, so sorting or removing from it reorders or shrinks what
     * every other holder of this bean sees.
     */
    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultDataBean> ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * Holds pagecurrent, pagecount and totalcount as text. With pagecurrent "3" and pagecount "3",
     * parsing both gives equal numbers to compare, while a null in either makes Integer.parseInt
     * throw NumberFormatException.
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
     * Has the same eighteen string fields as the fans row, but its accessors are ordered with
     * isopen first; that order has no effect on behaviour.
     */
    public static class ResultDataBean {
        private String id;
        private String room_id;
        private String nickname;
        private String gender;
        private String signature;
        private String avatar;
        /**
         * is_open and isopen are unrelated storage, so a row may carry a value in one and null in
         * the other.
         */
        private String is_open;
        private String isopen;
        private String richlevel;
        private String anchor_level;
        private String vip_level;
        private String isfollow;
        /**
         * self and isfollow are plain strings, so any flag test must compare text and treat null
         * as neither value.
         */
        private String self;
        private String IncomeGold;
        private String location;
        private String onlinenum;
        private String pullurl;
        private String chat_server;

        public String getIsopen() {
            return isopen;
        }

        public void setIsopen(String isopen) {
            this.isopen = isopen;
        }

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

        /**
         * Like every other setter here, it stores the reference it is given, including null,
         * without checking it.
         */
        public String getChat_server() {
            return chat_server;
        }

        public void setChat_server(String chat_server) {
            this.chat_server = chat_server;
        }
    }
}
