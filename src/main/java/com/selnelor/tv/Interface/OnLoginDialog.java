/*
 * Dialog callbacks: login with phone and password, password recovery, registration.
 */
package com.selnelor.tv.Interface;

/**
 * 弹窗回调接口
 */

public interface OnLoginDialog {
    void login(String phone,String pass);
    void forpsw();
    void register();
}
