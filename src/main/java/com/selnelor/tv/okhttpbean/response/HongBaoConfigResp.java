/*
 * Holds a result code string and a list of ResultDataBean entries, each with four string values
 * and one int amount. The getters hand back the stored references, so the list is null until
 * setResultData is called, and edits made to a returned list change this object.
 */
package com.selnelor.tv.okhttpbean.response;

import java.util.List;

public class HongBaoConfigResp {
    private String ResultCode;
    private List<ResultDataBean> ResultData;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.ResultCode = ResultCode;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public void setResultData(List<ResultDataBean> ResultData) {
        this.ResultData = ResultData;
    }

    /**
     * RechargeAmount is the only numeric field; GetGold, GiveGold, ID and PayType stay strings, so
     * callers must parse them before any arithmetic.
     */
    public static class ResultDataBean {
        private String GetGold;
        private String GiveGold;
        private String ID;
        private String PayType;
        /**
         * As a primitive int it reads 0 rather than null when never set.
         */
        private int RechargeAmount;

        public String getGetGold() {
            return GetGold;
        }

        public void setGetGold(String GetGold) {
            this.GetGold = GetGold;
        }

        public String getGiveGold() {
            return GiveGold;
        }

        public void setGiveGold(String GiveGold) {
            this.GiveGold = GiveGold;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public int getRechargeAmount() {
            return RechargeAmount;
        }

        public void setRechargeAmount(int RechargeAmount) {
            this.RechargeAmount = RechargeAmount;
        }
    }
}
