/*
 * Hands out one random UUID, created on the first getGuid call and stored in the same preferences
 * file SmartechPrefs reads; every later call returns the stored value.
 */
package in.netcore.smartechfcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's id at the push server, made on first use and kept. */
public final class GuidProvider {
    private static final GuidProvider INSTANCE = new GuidProvider();

    private GuidProvider() {
    }

    public static GuidProvider getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so two first calls cannot each create and store a different id.
     */
    public synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NetcorePrefsFile", 0);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
