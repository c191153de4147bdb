/*
 * Declares startAnimation; mEntity, as an interface field, is a constant null.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

/**
 * Des: 弹幕Channel和Manager 交互接口
 */
public interface DanmakuChannelInter {
    void startAnimation();

    DanmakuEntity mEntity = null;
}
