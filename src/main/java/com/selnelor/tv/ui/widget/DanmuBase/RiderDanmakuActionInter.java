/*
 * Callbacks for rider banners; RiderDanmakuChannel calls pollDanmu after each finished banner is
 * removed.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

public interface RiderDanmakuActionInter {
    /**
     * 添加弹幕
     *
     * @param riderDanmakuEntity
     */
    void addDanmu(RiderDanmakuEntity riderDanmakuEntity);


    /**
     * 弹幕Channel和Manager 交互接口
     */
    void pollDanmu();
}
