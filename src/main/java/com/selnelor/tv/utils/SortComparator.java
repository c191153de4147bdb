/*
 * Sorts gift beans in ascending order of their price text parsed as a double.
 */
package com.selnelor.tv.utils;

import com.selnelor.tv.bean.GiftListBean;

import java.util.Comparator;

/**
 * Orders gifts by price, cheapest first (a price that is not a number counts as 0).
 */
public class SortComparator implements Comparator<GiftListBean.ResultDataBean> {
    @Override
    public int compare(GiftListBean.ResultDataBean a, GiftListBean.ResultDataBean b) {
        return Double.compare(price(a), price(b));
    }

    private static double price(GiftListBean.ResultDataBean gift) {
        try {
            return Double.parseDouble(gift.getPrice());
        } catch (Exception e) {
            // A null, empty or non-numeric price counts as 0, so those gifts sort first, next to
            // gifts priced 0.
            return 0;
        }
    }
}
