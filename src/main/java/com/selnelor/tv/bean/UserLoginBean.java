/*
 * Models a login response: top-level status and handsel strings, one token object, a list of
 * version records and a list of user records. Each nested type is a static bean whose fields are
 * reached only through accessors. The token sits in a single ResultTokenBean while the user data
 * comes as a list, so a reader gets the account by taking an element of ResultData after checking
 * the list is non-null and non-empty. Apart from vip_exptime, which is typed Object, every leaf
 * field is a String that starts as null. No accessor validates, trims or copies what it stores.
 */
package com.selnelor.tv.bean;

import java.util.List;

/**
 * Inherits equals and hashCode from Object, so equal content does not make two instances equal in
 * collections.
 */
public class UserLoginBean {

    private String ResultCode;
    /**
     * The handsel gold and Yundou values come as pairs of status and amount strings. Any amount
     * used in arithmetic must be parsed first, and a null amount makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String handselGoldStatus;
    private String handselGoldAmount;
    private String handselYundouStatus;
    private String handselYundouAmount;

    /**
     * Declared apart from ResultData, so the token can be present while the user list is null or
     * empty; each must be checked on its own.
     */
    private ResultTokenBean ResultToken;

    /**
     * A list of records rather than a single one, and nothing here selects an element, so the
     * caller picks one and handles a null or empty list.
     */
    private List<VersionsBean> Versions;

    private List<ResultDataBean> ResultData;

    public ResultTokenBean getResultToken() {
        return ResultToken;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this. Renaming the parameter to ResultToken would make the line assign the parameter
     * to itself and leave the field unchanged.
     */
    public void setResultToken(ResultTokenBean resultToken) {
        ResultToken = resultToken;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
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

    public List<VersionsBean> getVersions() {
        return Versions;
    }

    public void setVersions(List<VersionsBean> Versions) {
        this.Versions = Versions;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultDataBean> ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * ExpireAbsTime is held as text with no parsing, so comparing it with the current time needs a
     * conversion whose format this bean does not fix.
     */
    public static class ResultTokenBean {
        private String ExpireAbsTime;
        private String LoginToken;

        public String getExpireAbsTime() {
            return ExpireAbsTime;
        }

        public void setExpireAbsTime(String ExpireAbsTime) {
            this.ExpireAbsTime = ExpireAbsTime;
        }

        /**
         * Returns the token string as stored. It is a separate field from the token inside
         * ResultDataBean, and nothing keeps the two in step.
         */
        public String getLoginToken() {
            return LoginToken;
        }

        public void setLoginToken(String LoginToken) {
            this.LoginToken = LoginToken;
        }
    }

    /**
     * Holds fifteen string fields for one version record. Because values are text, compareTo puts
     * "1.10" before "1.9"; a numeric comparison of dotted values needs each part parsed.
     */
    public static class VersionsBean {
        private String id;
        private String platform;
        private String minimum_version;
        private String current_version;
        private String pack_name;
        private String bundle_id;
        private String apple_id;
        private String update_content;
        private String update_address;
        private String operation_status;
        private String operator;
        private String add_time;
        private String operation_ip;
        private String channel_id;
        private String sub_channel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getMinimum_version() {
            return minimum_version;
        }

        public void setMinimum_version(String minimum_version) {
            this.minimum_version = minimum_version;
        }

        public String getCurrent_version() {
            return current_version;
        }

        public void setCurrent_version(String current_version) {
            this.current_version = current_version;
        }

        public String getPack_name() {
            return pack_name;
        }

        public void setPack_name(String pack_name) {
            this.pack_name = pack_name;
        }

        public String getBundle_id() {
            return bundle_id;
        }

        public void setBundle_id(String bundle_id) {
            this.bundle_id = bundle_id;
        }

        public String getApple_id() {
            return apple_id;
        }

        public void setApple_id(String apple_id) {
            this.apple_id = apple_id;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public String getUpdate_address() {
            return update_address;
        }

        public void setUpdate_address(String update_address) {
            this.update_address = update_address;
        }

        public String getOperation_status() {
            return operation_status;
        }

        public void setOperation_status(String operation_status) {
            this.operation_status = operation_status;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getOperation_ip() {
            return operation_ip;
        }

        public void setOperation_ip(String operation_ip) {
            this.operation_ip = operation_ip;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getSub_channel() {
            return sub_channel;
        }

        public void setSub_channel(String sub_channel) {
            this.sub_channel = sub_channel;
        }
    }

    /**
     * One user account record. It carries its own token, gold figures and level fields, all as
     * text, plus the sysid field declared apart from the rest.
     */
    public static class ResultDataBean {
        private String id;
        private String nickname;
        private String gender;
        private String username;
        private String token;
        private String isfree;
        private String is_anchor;
        /**
         * gold and the gold totals are strings, so a balance of "100" and a cost of "20" must be
         * parsed before subtracting; joining the strings would give "10020".
         */
        private String gold;
        private String nick_modify_price;
        private String avatar;
        private String richlevel;
        private String anchor_level;
        private String vip_level;
        private String mobilephone;
        private String signature;
        private String is_family;
        private String isfollow;
        private String follow_total;
        private String fans_total;
        private String gold_income_total;
        private String gold_consume_total;
        /**
         * current_level_consume and next_level_consume are stored independently; nothing here
         * checks that one is below the other or works out the progress between them.
         */
        private String current_level_consume;
        private String next_level_consume;
        private String location;
        private String birthday;
        private String expired;
        private String expdate;
        /**
         * The only field typed Object, so it can hold a String, a Number or null, depending on
         * what is stored. Callers must test it with instanceof before casting, or a
         * ClassCastException follows.
         */
        private Object vip_exptime;
        private String roomid;
        /**
         * FirstPay, RedPack and FirstLogin start with a capital letter, unlike the fields around
         * them, and their setters assign without this because the parameter names differ in case.
         */
        private String FirstPay;
        private String RedPack;
        private String FirstLogin;

        /**
         * sysid sits apart from the other fields but behaves the same way: it is null until set
         * and is stored as given.
         */
        private String sysid;

        public String getSysid() {
            return sysid;
        }

        public void setSysid(String sysid) {
            this.sysid = sysid;
        }



        public String getRedPack() {
            return RedPack;
        }

        /**
         * Assigns through the bare field name, because the lower-case parameter cannot shadow the
         * upper-case field.
         */
        public void setRedPack(String redPack) {
            RedPack = redPack;
        }

        public String getFirstLogin() {
            return FirstLogin;
        }

        public void setFirstLogin(String firstLogin) {
            FirstLogin = firstLogin;
        }

        public String getFirstPay() {
            return FirstPay;
        }

        public void setFirstPay(String firstPay) {
            FirstPay = firstPay;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        /**
         * Stores the phone string as given, with no format check.
         */
        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getIs_family() {
            return is_family;
        }

        public void setIs_family(String is_family) {
            this.is_family = is_family;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        /**
         * is_anchor, isfree, is_family and isfollow are strings rather than booleans, so tests
         * must compare text, and a null matches nothing.
         */
        public String getIs_anchor() {
            return is_anchor;
        }

        public void setIs_anchor(String is_anchor) {
            this.is_anchor = is_anchor;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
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

        public String getCurrent_level_consume() {
            return current_level_consume;
        }

        public void setCurrent_level_consume(String current_level_consume) {
            this.current_level_consume = current_level_consume;
        }

        public String getNext_level_consume() {
            return next_level_consume;
        }

        public void setNext_level_consume(String next_level_consume) {
            this.next_level_consume = next_level_consume;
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
         * birthday, expired and expdate are unparsed text; nothing checks their format or compares
         * them with each other.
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

        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }

        public String getExpdate() {
            return expdate;
        }

        public void setExpdate(String expdate) {
            this.expdate = expdate;
        }

        /**
         * Returns the stored reference untyped, so reading it as a date or a number is left to the
         * caller.
         */
        public Object getVip_exptime() {
            return vip_exptime;
        }

        public void setVip_exptime(Object vip_exptime) {
            this.vip_exptime = vip_exptime;
        }

        /**
         * Only roomid exists here, so code that moves values from the list-row beans, which use
         * room_id, must map the name by hand.
         */
        public String getRoomid() {
            return roomid;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }
    }
}
