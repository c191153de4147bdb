/*
 * One no-argument callback invoked when the user detail page finishes.
 */
package com.selnelor.tv.Interface;

/**
 * 用户详细页面点击事件
 */

public interface OnUserListActivityClick {
      void onFinish();
}
