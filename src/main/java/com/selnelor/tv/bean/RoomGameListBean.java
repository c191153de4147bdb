/*
 * Gson target for the games offered in a room: game id, icon, URL, ip, port and room id.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class RoomGameListBean {

    /**
     * ResultData : [{"gameid":"","game_icon":"","game_url":"","ip":"<DES>","port":"<DES>","roomid":""}]
     */

    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String gameid;
        private String game_icon;
        private String game_url;
        /**
         * ip and port stay as the strings received; nothing here decodes or converts them.
         */
        private String ip;
        private String port;
        private String roomid;

        public String getGameid() {
            return gameid;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getGame_url() {
            return game_url;
        }

        /**
         * game_url is the only field with a setter, so a caller can replace the URL on a parsed
         * row before using it.
         */
        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public String getRoomid() {
            return roomid;
        }
    }
}
