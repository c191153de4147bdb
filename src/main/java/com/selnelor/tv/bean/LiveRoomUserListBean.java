/*
 * Maps the room user-list socket message into UserListBean items, and its items are also filled
 * through setters. Every field has a setter but only some have getters, so actorLevel, star,
 * userNum, DeviceType and IsGuard can be set but cannot be read back through this class.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class LiveRoomUserListBean {

    /**
     * Socket Msg 6: {"Msg":6,"UserList":[{"userId":0,"nickname":"","photo":"",...}]}
     * Item keys follow RoomInfoBean, from which the pages copy them.
     */

    private List<UserListBean> UserList;

    /**
     * UserList keeps the capital U of the message key; an absent list parses as null rather than
     * empty, so this getter can return null.
     */
    public List<UserListBean> getUserList() {
        return UserList;
    }

    public static class UserListBean {

        /**
         * Field names keep the message's mixed case, userId beside DeviceType, IsGuard and
         * IsRobot; with name-based parsing, changing the case drops that key.
         */
        private int userId;
        private String nickname;
        private String photo;
        private int actorLevel;
        private int richLevel;
        private int vip;
        private int star;
        private String userNum;
        /**
         * Flags and levels are ints, so a missing key parses as 0, the same as an explicit 0.
         */
        private int DeviceType;
        private int IsGuard;
        private int isNanShen;
        private int isNvShen;
        private int isNanActive;
        private int isNvActive;
        private int IsRobot;
        private int sortnum;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setActorLevel(int actorLevel) {
            this.actorLevel = actorLevel;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public void setRichLevel(int richLevel) {
            this.richLevel = richLevel;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public void setDeviceType(int DeviceType) {
            this.DeviceType = DeviceType;
        }

        public void setIsGuard(int IsGuard) {
            this.IsGuard = IsGuard;
        }

        /**
         * These flags, like vip and richLevel, have both getter and setter, so a value set here
         * can be read back.
         */
        public int getIsNanShen() {
            return isNanShen;
        }

        public void setIsNanShen(int isNanShen) {
            this.isNanShen = isNanShen;
        }

        public int getIsNvShen() {
            return isNvShen;
        }

        public void setIsNvShen(int isNvShen) {
            this.isNvShen = isNvShen;
        }

        public int getIsNanActive() {
            return isNanActive;
        }

        public void setIsNanActive(int isNanActive) {
            this.isNanActive = isNanActive;
        }

        public int getIsNvActive() {
            return isNvActive;
        }

        public void setIsNvActive(int isNvActive) {
            this.isNvActive = isNvActive;
        }

        public int getIsRobot() {
            return IsRobot;
        }

        public void setIsRobot(int IsRobot) {
            this.IsRobot = IsRobot;
        }

        public int getSortnum() {
            return sortnum;
        }

        public void setSortnum(int sortnum) {
            this.sortnum = sortnum;
        }
    }
}
