/*
 * Hands out process-unique integers for notification ids and PendingIntent request codes from two
 * atomic counters. It also builds the broadcast PendingIntents fired on dismissal, which carry the
 * action, the notification id and the dismissed flag; EnhancedPushListener then ignores the
 * broadcast, while AnimatedLayoutListener first stops the GIF for that id.
 */
package com.quadavan.push.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids and intents of the SDK's push notifications: notification ids and PendingIntent request
 * codes (unique in the process), the title, the small icon and the dismiss intents.
 */
public final class PushIntentHelper {

    /**
     * Seeded from the current time in seconds modulo 100000, so the first id lies between 1 and
     * 100000; for example, a seed of 12345 makes the first id 12346.
     */
    private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));
    /**
     * Starts at 1, so the first code handed out is 2.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(1);

    private PushIntentHelper() {
    }

    public static int nextNotificationId() {
        return NOTIFICATION_ID.incrementAndGet();
    }

    public static int nextRequestCode() {
        return REQUEST_CODE.incrementAndGet();
    }

    /** The payload's "title", else the app's name. */
    public static String getTitle(Bundle payload, Context context) {
        String title = payload != null ? payload.getString("title") : null;
        // An empty title is treated like a missing one.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        return title;
    }

    /** The app's icon. */
    public static int getDefaultSmallIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /** Sent to EnhancedPushListener when the notification is dismissed. */
    public static PendingIntent getDeleteIntent(String action, int notifId, Context context) {
        return dismissIntent(new Intent(context, EnhancedPushListener.class), action, notifId, context);
    }

    /** Sent to AnimatedLayoutListener when an animated notification is dismissed. */
    public static PendingIntent getAnimationDeleteIntent(String action, int notifId, Context context) {
        return dismissIntent(new Intent(context, AnimatedLayoutListener.class), action, notifId, context);
    }

    private static PendingIntent dismissIntent(Intent intent, String action, int notifId, Context context) {
        intent.putExtra("action", action);
        intent.putExtra("notifId", notifId);
        intent.putExtra(EnhancedPushListener.EXTRA_DISMISSED, true);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // A new request code per call keeps the PendingIntents of different notifications
        // distinct. Extras alone don't make them differ, so without it FLAG_UPDATE_CURRENT would
        // overwrite an earlier intent's extras.
        return PendingIntent.getBroadcast(context, nextRequestCode(), intent, flags);
    }
}
