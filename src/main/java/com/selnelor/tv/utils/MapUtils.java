/*
 * Fills a map supplied by the caller with each VIP level's picture, keyed by level.
 */
package com.selnelor.tv.utils;

import com.selnelor.tv.bean.GetLevelResBean;

import java.util.List;
import java.util.Map;

/**
 * Level -> icon maps.
 */
public class MapUtils {
    /** Puts viplevel -> pic of each entry into map and returns it. */
    public static Map<String, String> toVipMap(List<GetLevelResBean.VipLevelDataBean> list, GetLevelResBean bean, Map<String, String> map) {
        for (GetLevelResBean.VipLevelDataBean vip : list) {
            // A level that appears twice keeps the picture of its last entry, since put
            // overwrites; the map is changed in place and then returned.
            map.put(vip.getViplevel(), vip.getPic());
        }
        return map;
    }
}
