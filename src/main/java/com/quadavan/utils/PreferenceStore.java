/*
 * Wraps one SharedPreferences file in a lazily built singleton tied to the application context.
 * Every put writes through with commit(), and every get falls back to the caller's default when
 * the key is absent.
 */
package com.quadavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;

public class PreferenceStore {

    /**
     * Held weakly so the singleton does not keep the context alive; a cleared reference reads as
     * null and forces a rebuild in getInstance.
     */
    private WeakReference<Context> contextRef;
    private SharedPreferences prefs;
    private static PreferenceStore instance;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance(Context context) {
        Context context1 = context.getApplicationContext();
        // Compares application contexts, not the passed context, so activities of one app share
        // the instance; a different or collected context discards it.
        if (instance != null && context1 != instance.contextRef.get()) {
            instance = null;
        }
        if (instance == null) {
            instance = new PreferenceStore();
            instance.contextRef = new WeakReference<>(context1);
            instance.prefs = context1.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void putLong(String key, long value) {
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        prefs.edit().putLong(key, value).commit();
    }


    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putStringSet(String key, Set<String> value){
        prefs.edit().putStringSet(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key){
        // A missing key yields an empty immutable set rather than null.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue){
        return prefs.getStringSet(key, defaultValue);
    }
}
