/*
 * Callback that receives a diamond amount, as a string, when a red envelope is sent.
 */
package com.selnelor.tv.Interface;

/**
 * 抽取 发送红包另一个逻辑
 */

public interface OnSendEnvelope {
    void onSend(String diamond);
}
