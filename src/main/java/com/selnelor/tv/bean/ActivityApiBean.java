/*
 * Holds the ResultData list of activity entries from a response; the field names, capitalised
 * ResultData included, match the JSON keys, and type is kept as a string, so it compares as text
 * such as "1".
 */
package com.selnelor.tv.bean;

import java.util.List;

public class ActivityApiBean {

    /**
     * ResultData : [{"type":"1","href":"","title":"","img_url":""}]
     * type: "1" web link, "2" red bag, "3" first-recharge config
     */

    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String type;
        private String href;
        private String title;
        private String img_url;

        public String getType() {
            return type;
        }

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
