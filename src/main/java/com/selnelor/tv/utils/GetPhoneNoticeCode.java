/*
 * Returns the device's ANDROID_ID secure setting, or an empty string when it is absent, so callers
 * never get null.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device label sent as mobilelabel / MobileCode: the ANDROID_ID.
 */
public class GetPhoneNoticeCode {
    public static String getPhoneCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
