/*
 * Called only when OkHttpUtils.get reads a reply; network failures never reach it.
 */
package com.selnelor.tv.utils.okhttp;

/**
 * Callback of OkHttpUtils.get with the raw reply body, called on the main thread.
 */
public interface HttpListener {
    void okResp(String baseResp);
}
