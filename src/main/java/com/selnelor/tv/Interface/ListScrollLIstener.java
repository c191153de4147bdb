/*
 * Two callbacks, one per scroll direction, for listeners to implement.
 */
package com.selnelor.tv.Interface;

/**
 * listview滚动到底部隐藏控件监听
 */

public interface ListScrollLIstener {
    void scrollListUp();
    void scrollListDown();
}
