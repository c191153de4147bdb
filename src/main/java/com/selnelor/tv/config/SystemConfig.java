/*
 * Single store for integer setup switches, kept in the private "system_config" SharedPreferences.
 * init must run before the store is used. Until then reads return the default and writes are
 * dropped.
 */
package com.selnelor.tv.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small store of the setup switches (inform, live message inform, play on 3G/4G).
 */
public class SystemConfig {
    /**
     * Names the setup switches; the get and set methods take a String key.
     */
    public enum SysCfgDimension {
        INFORM, LIVE_MSG_INFORM, TURN_ON_3G_OR_4G
    }

    private static final SystemConfig instance = new SystemConfig();
    private SharedPreferences sp;

    public static SystemConfig instance() {
        return instance;
    }

    /**
     * Only the first call opens the preferences; later calls do nothing. It keeps the application
     * context, so the passed Context is not held.
     */
    public void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences("system_config", Context.MODE_PRIVATE);
        }
    }

    public int getIntConfig(String key, int defValue) {
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public void setIntConfig(String key, int value) {
        if (sp != null) {
            // apply() writes to disk in the background. A read right after still sees the new
            // value through the same SharedPreferences object.
            sp.edit().putInt(key, value).apply();
        }
    }
}
