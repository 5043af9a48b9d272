/*
 * Static helpers run over caller input before it becomes JSON: key cleanup, name and phone checks,
 * and conversion of a payload map. sanitizeKeys and putValidEntries both go through sanitizeKey.
 * buildPayload goes through toJson and toJsonValue, which call each other to walk nested maps and
 * collections.
 */
package com.quadavan.utils;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVanException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks and cleans what the host passes with events and user info: key names, event names,
 * phone numbers and payload values.
 */
public final class PayloadUtils {

    /** Number of values an event's params carry before the app uid and location are added. */
    private static final int PARAM_COUNT = 6;

    private PayloadUtils() {
    }

    /** Trims a key and replaces every character other than a letter, digit or '_' by '_'. */
    public static String sanitizeKey(String key) {
        if (key == null) {
            return null;
        }
        // Example: " my-key.1 " becomes "my_key_1". Distinct keys can collapse to one result, such
        // as "a-b" and "a.b" both giving "a_b".
        return key.trim().replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** The same map with every key sanitised (null stays null). */
    public static HashMap<String, Object> sanitizeKeys(HashMap<String, Object> payload) {
        if (payload == null) {
            return null;
        }
        HashMap<String, Object> sanitized = new HashMap<>();
        for (Map.Entry<String, Object> entry : payload.entrySet()) {
            // When two keys sanitise to the same text, the entry iterated later overwrites the
            // earlier one, and HashMap order decides which one that is.
            sanitized.put(sanitizeKey(entry.getKey()), entry.getValue());
        }
        return sanitized;
    }

    /** An event name must be non-empty and begin with a letter. */
    public static boolean isValidEventName(String name) {
        // Character.isLetter also accepts non-ASCII letters such as 'é'. Only the first character
        // is checked, so "a b!" passes.
        return name != null && !name.isEmpty() && Character.isLetter(name.charAt(0));
    }

    /** An optional '+' and 6 to 15 digits. */
    public static boolean isValidPhoneNumber(String phone) {
        // The text is trimmed, then must match in full: "+1234567" passes, while "123 456" and
        // "12345" fail.
        return phone != null && phone.trim().matches("\\+?[0-9]{6,15}");
    }

    /** Copies the entries with a text key and a text, number or boolean value, keys sanitised. */
    public static void putValidEntries(HashMap<?, ?> entries, JSONObject target) {
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            // An entry is skipped without notice when its key is not a String or its value is
            // null, a map, a list or any other object.
            if (entry.getKey() instanceof String && isPlainValue(value)) {
                try {
                    // put throws JSONException for a NaN or infinite double. Only that entry is
                    // dropped, and the rest of the copy goes on.
                    target.put(sanitizeKey((String) entry.getKey()), value);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * The param values of an event: the payload as JSON first, the rest empty. A value that is not
     * text, a number, a boolean, a map or a list makes the payload invalid.
     */
    public static Object[] buildPayload(HashMap<String, Object> payload, BKProperties.BKEventType eventType)
            throws QuadaVanException {
        // Only index 0 is ever filled, and the other slots stay null. A null payload returns six
        // nulls.
        Object[] values = new Object[PARAM_COUNT];
        if (payload != null) {
            // A QuadaVanException from the conversion ends the call, so no partly filled array is
            // returned.
            values[0] = toJson(payload);
        }
        return values;
    }

    private static boolean isPlainValue(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean;
    }

    private static JSONObject toJson(Map<?, ?> map) throws QuadaVanException {
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            try {
                // Keys are not sanitised here. String.valueOf turns a null key into the text
                // "null".
                json.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                // The JSONException comes from put, for example on a NaN or infinite number, and
                // is reported with its key.
                throw new QuadaVanException("Invalid payload value for " + entry.getKey());
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws QuadaVanException {
        if (value == null) {
            // A null value is kept as JSON null and is not dropped.
            return JSONObject.NULL;
        }
        if (isPlainValue(value)) {
            return value;
        }
        // Maps are converted by recursion, so a map inside a list inside a map is converted fully.
        if (value instanceof Map) {
            return toJson((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Any other type, such as a Date or a plain array, which is not a Collection, fails the
        // whole conversion.
        throw new QuadaVanException("Invalid payload value: " + value.getClass().getSimpleName());
    }
}
