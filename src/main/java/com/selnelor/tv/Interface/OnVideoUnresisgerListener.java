/*
 * Three callbacks, each passing one receiver (battery, network or screen) so the implementer can
 * release that specific one.
 */
package com.selnelor.tv.Interface;

import android.content.BroadcastReceiver;

/**
 *解除广播监听
 */

public interface OnVideoUnresisgerListener {
    void onUnresger(BroadcastReceiver batteryReceiver);
    void onUnresger1(BroadcastReceiver netReceiver);
    void onUnresger2(BroadcastReceiver screenReceiver);

}
