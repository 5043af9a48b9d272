/*
 * Lenient readers for org.json objects that return a default ("", false or 0) when a key is
 * absent, rather than failing the lookup. The methods are independent of each other and differ
 * only in which value types they accept. getDouble and getLong still throw JSONException when a
 * present value cannot be coerced to a number.
 */
package com.quadavan.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        // Any present value is turned into text; for example, a numeric 5 gives "5".
        return (jsonObject.has(key)) ? jsonObject.get(key).toString() : "";
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) throws JSONException {
        // Only a real Boolean true yields true; the string "true" yields false because of the
        // instanceof check.
        return jsonObject.has(key) && jsonObject.get(key) != null && jsonObject.get(key) instanceof Boolean &&
                jsonObject.getBoolean(key);
    }

    public static double getDouble(JSONObject jsonObject, String key) throws JSONException {
        double value = 0d;
        if (jsonObject.has(key)) {
            if (jsonObject.get(key) == null) {
                value = 0;
            } else {
                // getDouble accepts numbers and numeric strings; anything else throws
                // JSONException.
                value = jsonObject.getDouble(key);
            }
        }
        return value;
    }

    public static int getInt(JSONObject jsonObject, String key) throws JSONException {
        int value = 0;
        if (jsonObject.has(key) && jsonObject.get(key) != null) {
            // Only Integer values and parseable strings are read. A Double such as 3.5, or a Long,
            // leaves the result at 0.
            if (jsonObject.get(key) instanceof Integer)
                value = jsonObject.getInt(key);
            else if (jsonObject.get(key) instanceof String) {
                try {
                    value = Integer.parseInt(jsonObject.getString(key));
                } catch (Exception e) {
                    // just ignore.
                }
            }
        }
        return value;
    }

    public static Long getLong(JSONObject jsonObject, String key) throws JSONException {
        Long value = 0L;
        if (jsonObject.has(key)) {
            if (jsonObject.get(key) == null) {
                value = 0L;
            } else {
                value = jsonObject.getLong(key);
            }
        }
        return value;
    }

    public static String getNonNullString(JSONObject jsonObject, String key) throws JSONException {
        // A non-string value such as the number 5 gives "", unlike getString, which would give
        // "5".
        return (jsonObject.has(key) && jsonObject.get(key) != null && jsonObject.get(key) instanceof String) ? jsonObject.getString(key) : "";
    }

    public static int getIntFromString(JSONObject jsonObject, String key) throws JSONException {
        int value = 0;
        if (jsonObject.has(key)) {
            // Works through the string form, so both 7 and "7" give 7, while "7.5" fails to parse
            // and gives 0.
            String tempValue = jsonObject.get(key).toString();
            if (tempValue != null && !tempValue.isEmpty()) {
                try {
                    value = Integer.parseInt(tempValue);
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        return value;
    }
}
