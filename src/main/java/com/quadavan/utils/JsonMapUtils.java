/*
 * Converts org.json trees into plain collections by recursion: toMap and toList hand every value
 * to toJava, which descends into nested objects and arrays.
 */
package com.quadavan.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Turns a JSONObject into a HashMap (nested objects into maps, arrays into lists, JSON null into
 * null).
 */
public final class JsonMapUtils {

    private JsonMapUtils() {
    }

    public static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<>();
        // A null object gives an empty map rather than null.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A HashMap keeps no key order; a JSON null is stored as a null value under its key.
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.opt(i)));
        }
        return list;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // For example, the array [1, null] becomes a list holding 1 and null.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
