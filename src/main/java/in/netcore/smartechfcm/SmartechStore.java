/*
 * Keeps the push token and a queue of unsent requests in a private preferences file. Failed
 * requests build up in a single string: saveFailedEvent appends one entry and removeFailedEvent
 * drops every entry posted to a given url. Both are synchronized, so a read-modify-write from one
 * thread cannot lose another thread's entry.
 */
package in.netcore.smartechfcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push SDK keeps between runs: the FCM token and the events that could not be posted,
 * stored as url|||event entries joined by /// (the form Registration.processBatch reads).
 */
public class SmartechStore {
    private static final String EVENT_SEPARATOR = "///";
    private static final String PAIR_SEPARATOR = "|||";

    private final Context context;

    public SmartechStore(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("SmartechStore", 0);
    }

    public void saveToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public String getFailedEvents() {
        return prefs().getString("failedEvents", "");
    }

    public synchronized void saveFailedEvent(String url, String event) {
        String events = getFailedEvents();
        String entry = url + PAIR_SEPARATOR + event;
        // The first entry is stored without a separator: an empty store plus a|||e1 gives a|||e1,
        // and then adding b|||e2 gives a|||e1///b|||e2.
        prefs().edit().putString("failedEvents", events.isEmpty() ? entry : events + EVENT_SEPARATOR + entry).apply();
    }

    /** Drops the failed events that were posted to url. */
    public synchronized void removeFailedEvent(String url) {
        StringBuilder kept = new StringBuilder();
        for (String entry : getFailedEvents().split("\\/\\/\\/")) {
            // Matching the url plus the pair separator spares urls that merely begin with the
            // given one; removing a from a|||e1///b|||e2 leaves b|||e2. An empty store splits into
            // one empty entry, which is skipped.
            if (entry.isEmpty() || entry.startsWith(url + PAIR_SEPARATOR)) {
                continue;
            }
            if (kept.length() > 0) {
                kept.append(EVENT_SEPARATOR);
            }
            kept.append(entry);
        }
        prefs().edit().putString("failedEvents", kept.toString()).apply();
    }
}
