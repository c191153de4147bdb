/*
 * Holds one order string from the response under ResultData.link; a missing ResultData key leaves
 * getResultData returning null.
 */
package com.selnelor.tv.bean;

public class AlipayBean {

    /**
     * ResultData : {"link":"<signed Alipay order string>"}
     */

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String link;

        public String getLink() {
            return link;
        }
    }
}
