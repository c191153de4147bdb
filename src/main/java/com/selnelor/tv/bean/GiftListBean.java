/*
 * Maps the gift list response, a Version string plus ResultData entries, with each gift's id,
 * name, picture, price and activity fields all kept as text. Two fields in each entry, giftnum and
 * isSelected, have no key in the response, so parsing leaves them at 0 and false.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class GiftListBean {

    /**
     * Version : 
     * ResultData : [{"id":"","name":"","pic":"","price":"","lucky_gift":"","is_act_state":"","act_pic":"","remarks":"","batter_exptime":""}]
     * giftnum and isSelected are set locally by the gift pager.
     */

    private String Version;
    private List<ResultDataBean> ResultData;

    public String getVersion() {
        return Version;
    }

    public List<ResultDataBean> getResultData() {
        return ResultData;
    }

    public static class ResultDataBean {

        private String id;
        private String name;
        private String pic;
        /**
         * Price is text, so arithmetic on it needs parsing first.
         */
        private String price;
        /**
         * Reads 0 after parsing, and setGiftnum is its only writer.
         */
        private int giftnum;
        /**
         * A primitive boolean, so it reads false on every freshly parsed gift until setIsSelected
         * marks a selection.
         */
        private boolean isSelected;
        private String lucky_gift;
        private String is_act_state;
        private String act_pic;
        private String remarks;
        private String batter_exptime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public int getGiftnum() {
            return giftnum;
        }

        public void setGiftnum(int giftnum) {
            this.giftnum = giftnum;
        }

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public String getLucky_gift() {
            return lucky_gift;
        }

        public String getIs_act_state() {
            return is_act_state;
        }

        public String getAct_pic() {
            return act_pic;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getBatter_exptime() {
            return batter_exptime;
        }
    }
}
