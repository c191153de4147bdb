/*
 * Maps the banner list response: each ResultData entry gives an image address, a target address
 * and a title, all strings matched to the JSON keys by field name, with no setters.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class GetBannerLIstBean {

    /**
     * ResultData : [{"imgurl":"","gotourl":"","title":""}]
     */

    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String imgurl;
        private String gotourl;
        private String title;

        public String getImgurl() {
            return imgurl;
        }

        public String getGotourl() {
            return gotourl;
        }

        public String getTitle() {
            return title;
        }
    }
}
