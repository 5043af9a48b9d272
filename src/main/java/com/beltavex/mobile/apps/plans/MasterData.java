/*
 * Keeps named JSON tables and per-key JSON objects as strings in one private SharedPreferences
 * file. Tables sit under their name and objects under "name:key", which lets clear drop both at
 * once. Writes use apply, so they finish in the background.
 */
package com.beltavex.mobile.apps.plans;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltavex.mobile.apps.ACTApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store that the master-data sync fills: one JSON table (cities, plans, tickets,
 * accounts, plan details ...) per name, kept in the app's private preferences.
 */
public final class MasterData {
    private static final String FILE = "MasterData";

    private MasterData() {
    }

    private static SharedPreferences prefs() {
        return ACTApplication.appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored text is parsed afresh on each call. A missing or unparsable table reads as an
     * empty array, never as null.
     */
    public static JSONArray table(String name) {
        try {
            return new JSONArray(prefs().getString(name, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void putTable(String name, JSONArray rows) {
        prefs().edit().putString(name, rows.toString()).apply();
    }

    static JSONObject object(String name, String key) {
        try {
            // Returns null both when nothing is stored under the key and when the stored text is
            // not a JSON object.
            String text = prefs().getString(name + ":" + key, null);
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static void putObject(String name, String key, JSONObject value) {
        prefs().edit().putString(name + ":" + key, value.toString()).apply();
    }

    /** Removes the table and every object kept under the name. */
    static void clear(String name) {
        SharedPreferences.Editor editor = prefs().edit();
        // Matches the exact name or the "name:" prefix, so clearing "plans" leaves "plansX" alone.
        // All removals go through one editor.
        for (String key : prefs().getAll().keySet()) {
            if (key.equals(name) || key.startsWith(name + ":")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
