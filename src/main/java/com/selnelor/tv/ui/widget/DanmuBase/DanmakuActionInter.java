package com.selnelor.tv.ui.widget.DanmuBase;

/**
 * Implemented by whoever queues items for a channel; the channel calls pollDanmu after removing a
 * finished item.
 */
public interface DanmakuActionInter {
    /**
     * 添加弹幕
     *
     * @param danmakuEntity
     */
    void addDanmu(DanmakuEntity danmakuEntity);


    /**
     * 弹幕Channel和Manager 交互接口
     */
    void pollDanmu();
}
