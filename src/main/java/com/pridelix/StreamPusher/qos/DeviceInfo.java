/*
 * Reads Settings.Secure.ANDROID_ID through the given context's content resolver and returns it as
 * the device id.
 */
package com.pridelix.StreamPusher.qos;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity for QoS records.
 */
public class DeviceInfo {
    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
