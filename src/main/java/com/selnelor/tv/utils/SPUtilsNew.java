/*
 * Reads from the same share_data store by delegating to SPUtils.getParam, with the same type
 * rules.
 */
package com.selnelor.tv.utils;

import android.content.Context;

/**
 * Same store as SPUtils (the network state is written there).
 */
public class SPUtilsNew {
    public static Object getParam(Context context, String key, Object defaultObject) {
        return SPUtils.getParam(context, key, defaultObject);
    }
}
