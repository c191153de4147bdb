/*
 * Field names, capitals included, must match the JSON keys exactly, because no annotation renames
 * them. ResultData is null when the key is absent.
 */
package com.selnelor.tv.okhttpbean.response;

import java.util.List;

/**
 * System notices: {ResultCode, ResultData:[{title, content, ADDTIME, notice_type}]}.
 */
public class SysNoticeResp {
    private String ResultCode;
    private List<ResultDataBean> ResultData;

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {
        private String title;
        private String content;
        /**
         * The time is kept as the server's string and is never parsed into a date here.
         */
        private String ADDTIME;
        private String notice_type;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public String getNotice_type() {
            return notice_type;
        }
    }
}
