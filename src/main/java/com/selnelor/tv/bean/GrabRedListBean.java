/*
 * Maps a red-envelope result: ResultCode gives the outcome text, ResultData.info holds
 * send_nickname, getnumber, number and amount, and ResultData.list gives each entry's nickname and
 * amount. Every value is a string, so counts and amounts need parsing before use, and a missing
 * info or list parses as null.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class GrabRedListBean {

    /**
     * ResultCode : Success
     * ResultData : {"info":{"send_nickname":"","getnumber":"","number":"","amount":""},"list":[{"nickname":"","amount":""}]}
     */

    private String ResultCode;
    /**
     * Unlike most response beans here, this one maps ResultCode alongside ResultData.
     */
    private ResultDataBean ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private InfoBean info;
        private List<ListBean> list;

        public InfoBean getInfo() {
            return info;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class InfoBean {

            private String send_nickname;
            private String getnumber;
            private String number;
            private String amount;

            public String getSend_nickname() {
                return send_nickname;
            }

            public String getGetnumber() {
                return getnumber;
            }

            public String getNumber() {
                return number;
            }

            public String getAmount() {
                return amount;
            }
        }

        public static class ListBean {

            private String nickname;
            private String amount;

            public String getNickname() {
                return nickname;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
