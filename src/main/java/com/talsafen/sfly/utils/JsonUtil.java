/*
 * Converts lists to JSON array text and back, for elements that org.json already represents as
 * plain Java values.
 */
package com.talsafen.sfly.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of plain values to and from JSON arrays.
 */
public class JsonUtil {
    public static String toJson(List<?> list) {
        // A null list is written as an empty array, "[]".
        return new JSONArray(list == null ? new ArrayList<Object>() : list).toString();
    }

    public static <T> List<T> parseArray(String json, Class<T> type) {
        List<T> list = new ArrayList<T>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element must already be of the requested type. Otherwise cast throws
                // ClassCastException, which the catch below does not handle.
                list.add(type.cast(array.get(i)));
            }
        } catch (JSONException e) {
            Logger.logD("parseArray: " + e.getMessage());
        }
        return list;
    }
}
