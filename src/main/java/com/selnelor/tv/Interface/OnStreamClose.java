/*
 * Single callback to close a stream, with no arguments or result.
 */
package com.selnelor.tv.Interface;

/**
 * 关闭直播
 */

public interface OnStreamClose {
    void  streamClose();
}
