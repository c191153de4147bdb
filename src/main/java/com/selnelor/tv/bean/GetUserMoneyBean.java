/*
 * Holds the gold balance in ResultData as the string it arrives as, not as a number, with no
 * parsing here.
 */
package com.selnelor.tv.bean;

public class GetUserMoneyBean {

    /**
     * ResultData : {"gold":"<DES>"}
     */

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String gold;

        public String getGold() {
            return gold;
        }
    }
}
