/*
 * Gson target for user search results. A row is converted back to JSON and read as
 * RoomMsgFromListBean to open that user's room. Its fields without getters are therefore still
 * needed.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class SearchBean {

    /**
     * ResultData : [user]; a row is re-serialized into RoomMsgFromListBean to open the room.
     */

    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    /**
     * room_id, anchor_level, chat_server, pullurl and open_id have no getters. Gson still writes
     * them out when a row is re-serialized.
     */
    public static class ResultDataBean {

        private String id;
        private String nickname;
        private String avatar;
        private String gender;
        private String isfollow;
        private String isopen;
        private String vip_level;
        private String rich_level;
        private String room_id;
        private String anchor_level;
        private String chat_server;
        private String pullurl;
        private String open_id;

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

        public String getIsfollow() {
            return isfollow;
        }

        /**
         * Changing isfollow on a row also changes the value carried into the re-serialized room.
         */
        public void setIsfollow(String isfollow) {
            this.isfollow = isfollow;
        }

        public String getIsopen() {
            return isopen;
        }

        public String getVip_level() {
            return vip_level;
        }

        public String getRich_level() {
            return rich_level;
        }
    }
}
