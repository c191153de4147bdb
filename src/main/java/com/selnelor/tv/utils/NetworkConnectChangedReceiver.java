/*
 * Writes the current connectivity into the SPUtils key networkstate as the int 1 or 0 on every
 * broadcast; readers must pass an Integer default.
 */
package com.selnelor.tv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps SP "networkstate" current: 1 while a network is connected, 0 otherwise.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The value is an Integer, so SPUtils stores it with putInt; a missing service and no
        // active network both count as 0.
        SPUtils.setParam(context, "networkstate", info != null && info.isConnected() ? 1 : 0);
    }
}
