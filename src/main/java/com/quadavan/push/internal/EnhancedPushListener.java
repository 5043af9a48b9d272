/*
 * Handles the broadcast from a push notification. Dismissal broadcasts are ignored; otherwise the
 * notification is cancelled, the payload is handed to the SDK for reporting, and an activity is
 * started for the chosen link or for the app's launcher entry.
 */
package com.quadavan.push.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.quadavan.QuadaVan;

/**
 * Receives the tap on an SDK push (through BKPushRedirectionActivity) or its dismissal. A tap
 * closes the notification, reports it (with the tapped button as "actionId") and opens the
 * button's or carousel page's link, else the app.
 */
public class EnhancedPushListener extends BroadcastReceiver {

    static final String EXTRA_DISMISSED = "bkDismissed";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Dismiss intents from PushIntentHelper set this flag, so a swipe-away is neither reported
        // nor opens anything.
        if (extras == null || extras.getBoolean(EXTRA_DISMISSED, false)) {
            return;
        }
        NotificationManagerCompat.from(context).cancel(extras.getInt("notifId", 0));
        String buttonId = extras.getString("buttonId");
        if (!TextUtils.isEmpty(buttonId)) {
            extras.putString("actionId", buttonId);
        }
        QuadaVan.getBKInstance().handlePushNotification(context, extras);
        // A carousel page's link wins over the general action link when it is non-empty.
        String link = !TextUtils.isEmpty(extras.getString("carouselAction")) ? extras.getString("carouselAction") : extras.getString("action");
        Intent open;
        if (!TextUtils.isEmpty(link)) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (open != null) {
            // Required because the activity is started from a receiver context rather than an
            // activity; a null launch intent starts nothing.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open.putExtra("appData", extras.getString("appData"));
            context.startActivity(open);
        }
    }
}
