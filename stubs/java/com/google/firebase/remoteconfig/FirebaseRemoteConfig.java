/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served here).
 * fetch() reads the values from the settings file that ships with the app,
 * assets/remote_config.properties; activate() makes the fetched values the ones that
 * getString() and the other getters return. Before the first activate() they return the
 * defaults ("" and 0, as the real library does for an unknown key), or those an app set with
 * setDefaultsAsync (an XML defaults map: entry/key/value). A value changed on the console
 * (publish, a test's own call) is fetched over the shipped one until it is published as null.
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    /** The settings file in the app's assets. */
    public static final String SETTINGS_ASSET = "remote_config.properties";

    private static FirebaseRemoteConfig instance;
    /** Values changed on the console since the app shipped. */
    private static final Properties published = new Properties();

    private final Properties fetched = new Properties();
    private final Properties active = new Properties();
    private final Properties defaults = new Properties();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Changes a value on the console (null: back to the shipped value); later fetches return it. */
    public static void publish(String key, String value) {
        if (value == null) {
            published.remove(key);
        } else {
            published.setProperty(key, value);
        }
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The fetch interval is stored but never read, so every fetch() reloads, where Firebase
        // serves cached values within the interval.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Loads the values of the shipped settings file; fails when the app has none. */
    public synchronized Task<Void> fetch() {
        Context context = applicationContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("no application context"));
        }
        try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
            Properties values = new Properties();
            values.load(in);
            values.putAll(published);
            fetched.clear();
            fetched.putAll(values);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values active; true when there were any. */
    public synchronized boolean activate() {
        // True whenever fetched values exist, even if they equal the active ones, where Firebase
        // returns false when nothing new was activated.
        if (fetched.isEmpty()) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        return true;
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        return Tasks.forResult(activate());
    }

    /** Reads the defaults from the app's XML resource (a defaultsMap of entry/key/value). */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        Context context = applicationContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("no application context"));
        }
        try (android.content.res.XmlResourceParser xml = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = xml.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText().trim();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.setProperty(key, xml.getText().trim());
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (org.xmlpull.v1.XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, defaults.getProperty(key, ""));
    }

    public synchronized boolean getBoolean(String key) {
        // Only "true" in any case counts as true here; Firebase also accepts values such as 1,
        // yes, y, on and t.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static Context applicationContext() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Application) thread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
