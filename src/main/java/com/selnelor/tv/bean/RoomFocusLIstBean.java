/*
 * Gson target for the followed-rooms list. It holds a list of room rows plus a DMConfig list of
 * title entries. A row is converted back to JSON and read again as RoomMsgFromListBean, so all of
 * its fields travel along, not only the ones with getters.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class RoomFocusLIstBean {

    /**
     * ResultData : [room], DMConfig : [{"title":""}] (0 = all, 1 = room)
     * A room is re-serialized into RoomMsgFromListBean, so it keeps that bean's keys.
     */

    private List<ResultDataBean> ResultData;
    private List<DMConfigBean> DMConfig;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public List<DMConfigBean> getDMConfig() {
        return DMConfig;
    }

    /**
     * Gson serializes fields, not getters. Fields such as pullurl, chat_server and open_id have no
     * getter, but they are still written out when a row is re-serialized.
     */
    public static class ResultDataBean {

        private String location;
        private String gender;
        private String anchor_level;
        private String nickname;
        private String avatar;
        private String chat_server;
        private String fans;
        private String gameclass;
        private String gameid;
        private String id;
        /**
         * isfollow has only a setter. A value set here is the one carried into the re-serialized
         * room.
         */
        private String isfollow;
        private String isopen;
        private String liveclass;
        private String onlinenum;
        private String open_id;
        private String pullurl;
        private String richlevel;
        private String room_id;
        private String room_name;
        private String roomid;
        private String score;
        private String vip_level;

        public String getLocation() {
            return location;
        }

        public String getAnchor_level() {
            return anchor_level;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGameclass() {
            return gameclass;
        }

        public String getGameid() {
            return gameid;
        }

        public String getId() {
            return id;
        }

        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getIsopen() {
            return isopen;
        }

        public String getOnlinenum() {
            return onlinenum;
        }

        public String getRoom_name() {
            return room_name;
        }

        public String getRoomid() {
            return roomid;
        }
    }

    /**
     * Gson fills title from the JSON; no other field is read from a DMConfig entry.
     */
    public static class DMConfigBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
