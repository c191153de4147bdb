package com.selnelor.tv.Interface;

/**
 * Single no-argument callback signalling that a blank page has finished.
 */
public interface OnBlankPageFinish {
    void onFinish();
}
