/*
 * Static access to named SharedPreferences files. init must store the application context before
 * any other call, and each call opens the file by its group name.
 */
package com.beltavex.mobile.apps.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltavex.mobile.apps.model.LoginParam;

import java.util.Vector;

/** Groups of saved values (e.g. "loginCredentials"), each a SharedPreferences file. */
public class PreferenceStore {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(String group) {
        return appContext.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    /** Saves each value under its key, as an int (type 101) or a string. */
    public static void save(String group, Vector<LoginParam> params) {
        SharedPreferences.Editor editor = prefs(group).edit();
        for (LoginParam param : params) {
            // Any value that is not both type 101 and an Integer is stored as its text, so a null
            // value is saved as the string null.
            if (param.type == 101 && param.value instanceof Integer)
                editor.putInt(param.key, (Integer) param.value);
            else
                editor.putString(param.key, String.valueOf(param.value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static int getInt(String group, String key) {
        Object value = prefs(group).getAll().get(key);
        if (value instanceof Integer) return (Integer) value;
        // A missing key gives -1. A text value is parsed, so "42" gives 42 and "abc" gives 0.
        return value == null ? -1 : AppUtils.parseInt(String.valueOf(value));
    }

    public static String getString(String group, String key) {
        Object value = prefs(group).getAll().get(key);
        // Whatever type was stored comes back as text, so an int 5 reads as "5".
        return value == null ? null : String.valueOf(value);
    }

    public static String getValue(String group, String key) {
        return getString(group, key);
    }
}
