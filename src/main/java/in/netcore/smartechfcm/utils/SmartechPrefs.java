package in.netcore.smartechfcm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's settings in NetcorePrefsFile (the file Registration writes identity, location and
 * expiredFlag to): the app id at the push server, the activity a tapped push opens, whether the
 * app handles pushes itself, and the time of the last push-amp sync.
 */
public final class SmartechPrefs {
    private final SharedPreferences prefs;

    private SmartechPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("NetcorePrefsFile", 0);
    }

    public static SmartechPrefs getInstance(Context context) {
        return new SmartechPrefs(context);
    }

    public String getAppId() {
        return prefs.getString("appId", "");
    }

    public String getIdentity() {
        return prefs.getString("identity", "");
    }

    public String getPackageName() {
        return prefs.getString("packageName", "");
    }

    public String getActivityClassName() {
        return prefs.getString("activityClassName", "");
    }

    public boolean isListenerEnabled() {
        return prefs.getBoolean("isListenerEnabled", false);
    }

    public boolean isExpired() {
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
