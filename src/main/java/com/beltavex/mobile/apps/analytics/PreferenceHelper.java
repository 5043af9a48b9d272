/*
 * Reads and writes private SharedPreferences files named by the caller, using the context held in
 * ACTApplication.appContext, which must be set before any call. Writes go through one editor and
 * apply, so a batch from a Vector lands together. Reads go through getAll, so a value stored as
 * any type can be returned as text or as a number. Many of the methods are aliases of save, remove
 * and clear.
 */
package com.beltavex.mobile.apps.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltavex.mobile.apps.ACTApplication;
import com.beltavex.mobile.apps.models.RequestParam;

import java.util.Vector;

/**
 * The app's named preference files (loginCredentials, ProspectDetails, ...). A RequestParam
 * is stored by its type: 101 an int, 102 a boolean, anything else its text.
 */
public class PreferenceHelper {
    /**
     * The file that holds only the LastScreen key.
     */
    private static final String SCREEN_PREFS = "ScreenName";

    private static SharedPreferences prefs(String name) {
        return ACTApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void put(SharedPreferences.Editor editor, RequestParam param) {
        // A null param or key is skipped without error, so one bad entry in a batch leaves the
        // others written.
        if (param == null || param.key == null) {
            return;
        }
        switch (param.type) {
            case RequestParam.TYPE_INT:
                // Non-empty value text wins over intValue and goes through AmountFormatter.toInt:
                // "1,250.9" stores 1250, and text that is not a number stores 0.
                editor.putInt(param.key, param.value != null && !param.value.isEmpty()
                        ? AmountFormatter.toInt(param.value) : param.intValue);
                break;
            case RequestParam.TYPE_BOOLEAN:
                // Only boolValue counts; the value text is ignored.
                editor.putBoolean(param.key, param.boolValue);
                break;
            default:
                // Any other type code stores value as a string; a null value is treated by
                // SharedPreferences as removing the key.
                editor.putString(param.key, param.value);
                break;
        }
    }

    public static void save(String name, RequestParam param) {
        SharedPreferences.Editor editor = prefs(name).edit();
        put(editor, param);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards sees the new value.
        editor.apply();
    }

    public static void saveParam(String name, RequestParam param) {
        save(name, param);
    }

    public static void save(String name, Vector<RequestParam> params) {
        // All entries share one editor, so they are applied together in a single commit.
        SharedPreferences.Editor editor = prefs(name).edit();
        for (RequestParam param : params) {
            put(editor, param);
        }
        editor.apply();
    }

    public static void saveValues(String name, Vector<RequestParam> params) {
        save(name, params);
    }

    public static void saveParams(String name, Vector<RequestParam> params) {
        save(name, params);
    }

    public static void savePreferences(String name, Vector<RequestParam> params) {
        save(name, params);
    }

    /** The value as text ("" when there is none). */
    public static String getString(String name, String key) {
        // getAll returns every entry in the file, so a key saved as an int or a boolean comes back
        // as text: 5 as "5", true as "true".
        Object value = prefs(name).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getPref(String name, String key) {
        return getString(name, key);
    }

    /** The value as a number (0 when there is none). */
    public static int getInt(String name, String key) {
        Object value = prefs(name).getAll().get(key);
        // A stored Integer is returned as it is; any other type is parsed as text, so "12.7" gives
        // 12 and true gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return value == null ? 0 : AmountFormatter.toInt(String.valueOf(value));
    }

    public static boolean hasValue(String name, String key) {
        // True even when the stored value is empty text.
        return prefs(name).contains(key);
    }

    public static void remove(String name, String key) {
        // Removing a key that is not there does nothing.
        prefs(name).edit().remove(key).apply();
    }

    public static void removeValue(String name, String key) {
        remove(name, key);
    }

    public static void clearPreference(String name, String key) {
        remove(name, key);
    }

    /** Empties the whole preference file. */
    public static void remove(String name) {
        // Clears only the named file; other preference files are left as they are.
        prefs(name).edit().clear().apply();
    }

    public static void clear(String name) {
        remove(name);
    }

    public static void clearPrefs(String name) {
        remove(name);
    }

    /** Remembers the screen the user was last on. */
    public static void saveScreenName(String screen) {
        // Each call overwrites the screen saved before it.
        prefs(SCREEN_PREFS).edit().putString("LastScreen", screen).apply();
    }

    public static void setLastScreen(String screen) {
        saveScreenName(screen);
    }
}
