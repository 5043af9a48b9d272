/*
 * Converts a value to the requested class: a plain cast when it already is one, otherwise a Gson
 * round trip through JSON.
 */
package com.beltavex.mobile.apps.utility;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The legacy screens read the customer, prospect and ticket as the model classes, the newer
 * screens as the models classes (two versions of the same data, one per generation). A screen
 * that both generations start reads what it is handed through here: its own class as it is, the
 * other generation's copied field by field of the same name; a field of another shape leaves the
 * whole value null.
 */
public final class ModelBridge {

    private ModelBridge() {
    }

    public static <T> T as(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) {
            // A null value casts to null for any type.
            return type.cast(value);
        }
        Gson gson = new Gson();
        try {
            // Source fields with no match in the target are dropped.
            return gson.fromJson(gson.toJson(value), type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
