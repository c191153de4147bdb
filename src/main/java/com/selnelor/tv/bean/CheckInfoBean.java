/*
 * Wraps the audit_status string from the response's ResultData object; it stays text, so any check
 * compares it against "1" as a string.
 */
package com.selnelor.tv.bean;

public class CheckInfoBean {

    /**
     * ResultData : {"audit_status":"0"}
     * audit_status "1" hides the games
     */

    private ResultDataBean ResultData;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String audit_status;

        public String getAudit_status() {
            return audit_status;
        }
    }
}
