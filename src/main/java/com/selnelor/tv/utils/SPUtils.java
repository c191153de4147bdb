/*
 * Stores and reads values in the private preferences file share_data, choosing the typed put or
 * get from the runtime class of the value or of the default. saveObject and removeObject walk a
 * class's declared fields by reflection and use each field name as a key, so those keys share one
 * namespace with every other key here.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SharedPreferences helper: a value is read back in the type of its default.
 */
public class SPUtils {
    /**
     * Used by every method here and by SPUtilsNew, so keys from all callers can collide.
     */
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, e.g. a Double, is stored as its toString text and has to be read
            // back with a String default; a null value is stored as a null string.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, and reads see the new value at once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // The default's type picks the getter, so a key stored as another type throws
            // ClassCastException, e.g. networkstate, stored as an int, read with a Boolean
            // default.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default, null included, reads a String; a default that is neither null nor a
        // String throws ClassCastException on this cast.
        return sp.getString(key, (String) defaultObject);
    }

    /** Stores each field of the object under its own name. */
    public static void saveObject(Context context, Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            // Static fields such as constants are skipped, so they do not become keys.
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                // Null fields are left out, so a value stored earlier under that name stays.
                if (value != null) setParam(context, field.getName(), value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /** Removes the keys that saveObject wrote for this class. */
    public static void removeObject(Context context, Class<?> cls) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        for (Field field : cls.getDeclaredFields()) {
            // Every declared field name is removed, whether or not a value was stored for it.
            editor.remove(field.getName());
        }
        editor.apply();
    }
}
