/*
 * Callbacks telling a listener to show or hide its loading state.
 */
package com.selnelor.tv.Interface;

/**
 * 视频播放加载状态
 */

public interface OnLoadStatusVIs {
    void showLoadStatus();
    void hideLoadStatus();
}
