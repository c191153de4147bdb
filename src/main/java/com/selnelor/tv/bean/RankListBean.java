/*
 * Gson target for the ranking list. Each row holds a user's id, name, avatar, gender, level and
 * score.
 */
package com.selnelor.tv.bean;

import java.util.List;

/**
 * Gson matches JSON keys to field names exactly, so the capitalised field ResultData must keep the
 * key's spelling.
 */
public class RankListBean {

    /**
     * ResultData : [{"id":"","nickname":"","avatar":"","gender":"0","richlevel":"","score":""}]
     */

    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    /**
     * Every field is a String, including gender and score. A numeric use needs parsing first, and
     * a key missing from the JSON leaves its field null.
     */
    public static class ResultDataBean {

        private String id;
        private String nickname;
        private String avatar;
        private String gender;
        private String richlevel;
        private String score;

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

        public String getRichlevel() {
            return richlevel;
        }

        public String getScore() {
            return score;
        }
    }
}
