/*
 * Gson target for a user's withdrawal records: amount, launch time and payment status, each as a
 * string.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class WithDrawListBean {

    /**
     * ResultCode : Success
     * ResultData : [{"cash_money":"","launch_time":"","pay_status":""}]
     */

    private String ResultCode;
    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    /**
     * Fields stay the strings received, and a key missing from the JSON leaves its field null.
     */
    public static class ResultDataBean {

        private String cash_money;
        private String launch_time;
        private String pay_status;

        public String getCash_money() {
            return cash_money;
        }

        public String getLaunch_time() {
            return launch_time;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
