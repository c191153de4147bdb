/*
 * Describes one purchasable item with its icon, its name and a list of price options. Unlike the
 * other response beans, its keys sit at the top level rather than under ResultData, and rmb_price
 * is kept as text.
 */
package com.selnelor.tv.bean;

import java.util.List;

public class BuyVipMsgBean {

    /**
     * item_icon : 
     * item_name : 
     * item_list : [{"id":"","rmb_price":"","item_note":""}]
     */

    private String item_icon;
    private String item_name;
    private List<ItemListBean> item_list;

    public String getItem_icon() {
        return item_icon;
    }

    public String getItem_name() {
        return item_name;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    public static class ItemListBean {

        private String id;
        private String rmb_price;
        private String item_note;

        public String getId() {
            return id;
        }

        public String getRmb_price() {
            return rmb_price;
        }

        public String getItem_note() {
            return item_note;
        }
    }
}
