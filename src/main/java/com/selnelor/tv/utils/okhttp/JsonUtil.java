/*
 * Wraps one shared Gson instance that writes beans to JSON and reads JSON back into a single
 * object or a list. It swallows parse errors, so callers test for null or a short list instead of
 * catching.
 */
package com.selnelor.tv.utils.okhttp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers; the readers return null (getObj) or an empty list (getListObj) for text they cannot parse.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toString(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T getObj(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as getObj, including null for text Gson cannot parse.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        return getObj(json, clazz);
    }

    public static <T> List<T> getListObj(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            // Text that is not a JSON array throws here and yields an empty list. An element that
            // fails part-way keeps the elements read before it: for a three-element array whose
            // second element fails, the list holds one item.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            // keep what was read
        }
        return list;
    }
}
