/*
 * Turns app calls into intents with an action name and extras and queues them on the Registration
 * job service, which does the network work away from the caller's thread. registerToken first
 * stores the new token under regId, then queues registration with the shipped app id and the
 * current identity. Unlike trackClick, registerToken is not held back by the expired flag.
 */
package in.netcore.smartechfcm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import in.netcore.smartechfcm.utils.SmartechPrefs;

/**
 * Entry points of the push SDK: each one hands an action to Registration, which posts it to the
 * push server. Events are not sent while the panel account is expired (expiredFlag 1, stored by
 * Registration from the register reply).
 */
public final class SmartechClient {
    /**
     * JobIntentService expects one job id for all work enqueued to the same service, so every
     * enqueue here shares this one.
     */
    static final int JOB_ID = 2208;

    private SmartechClient() {
    }

    public static void registerToken(Context context, String token) {
        context.getSharedPreferences("ah_firebase", 0).edit().putString("regId", token).apply();
        SmartechPrefs prefs = SmartechPrefs.getInstance(context);
        Intent intent = new Intent("com.netcore.registration.register");
        intent.putExtra("appid", prefs.getAppId());
        intent.putExtra("identity", prefs.getIdentity());
        enqueue(context, intent);
    }

    public static void trackClick(Context context, String trid, String deeplink) {
        if (SmartechPrefs.getInstance(context).isExpired()) {
            return;
        }
        Intent intent = new Intent("com.netcore.notification.opened");
        intent.putExtra("trid", trid);
        intent.putExtra("deeplink", deeplink);
        enqueue(context, intent);
    }

    static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, Registration.class, JOB_ID, intent);
    }
}
