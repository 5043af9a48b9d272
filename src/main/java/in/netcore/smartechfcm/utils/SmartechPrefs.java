/*
 * Reads the push SDK's settings from two sources: the app's manifest meta-data, read once per
 * instance, and the preferences file that other SDK code writes. Each getInstance call builds a
 * new instance and queries the package manager again, so callers that need several values should
 * keep one instance. Getters return an empty string, false or 0 when a value is absent.
 */
package in.netcore.smartechfcm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The push SDK's settings. The app ships its app id at the push server and the package and
 * activity a tapped push opens as meta-data of its manifest (SMT_APP_ID, SMT_PACKAGE_NAME,
 * SMT_ACTIVITY_CLASS_NAME); NetcorePrefsFile (the file Registration writes identity, location and
 * expiredFlag to) holds the rest: whether the app handles pushes itself, and the time of the last
 * push-amp sync.
 */
public final class SmartechPrefs {
    private final SharedPreferences prefs;
    private final Bundle shipped;

    private SmartechPrefs(Context context) {
        // The application context is used so that an Activity passed in is not held by the
        // preferences handle.
        prefs = context.getApplicationContext().getSharedPreferences("NetcorePrefsFile", 0);
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // When the package lookup fails or the app ships no meta-data, an empty bundle takes its
        // place, so every manifest getter returns its empty default instead of failing.
        shipped = metaData != null ? metaData : new Bundle();
    }

    public static SmartechPrefs getInstance(Context context) {
        return new SmartechPrefs(context);
    }

    public String getAppId() {
        return shipped.getString("SMT_APP_ID", "");
    }

    public String getIdentity() {
        return prefs.getString("identity", "");
    }

    public String getPackageName() {
        return shipped.getString("SMT_PACKAGE_NAME", "");
    }

    public String getActivityClassName() {
        return shipped.getString("SMT_ACTIVITY_CLASS_NAME", "");
    }

    public boolean isListenerEnabled() {
        return prefs.getBoolean("isListenerEnabled", false);
    }

    public boolean isExpired() {
        // Only the value 1 counts as expired; a missing flag or any other number does not.
        return prefs.getInt("expiredFlag", 0) == 1;
    }

    /** Seconds; 0 before the first sync. */
    public long getLastTimestamp() {
        return prefs.getLong("lastSync", 0L);
    }

    public void setLastSync(long seconds) {
        prefs.edit().putLong("lastSync", seconds).apply();
    }
}
