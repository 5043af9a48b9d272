/*
 * Keeps one fixed notification channel for the SDK: applyChannel makes sure it exists on API 26
 * and later and points the builder at it. localize turns HTML payload text into styled text.
 */
package com.quadavan.push.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

/**
 * The SDK's notification channel (id, name), created on first use, and the rich (HTML) texts of
 * "etitle"/"emsg".
 */
public final class NotificationChannelHelper {

    private static final Pair<String, String> DEFAULT_CHANNEL = new Pair<>("bk_default_channel", "Notifications");

    private NotificationChannelHelper() {
    }

    public static Pair<String, String> getDefaultChannel() {
        return DEFAULT_CHANNEL;
    }

    /** Creates the default channel (API 26+) and puts the builder on it. */
    public static void applyChannel(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing, so an existing channel keeps the
            // importance and name it already has.
            if (manager != null && manager.getNotificationChannel(DEFAULT_CHANNEL.first) == null) {
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL.first, DEFAULT_CHANNEL.second,
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        builder.setChannelId(DEFAULT_CHANNEL.first);
    }

    /** The text with its HTML markup applied. */
    public static CharSequence localize(String text) {
        // Null gives an empty text rather than an exception.
        if (text == null) {
            return "";
        }
        // The flag-taking form exists from API 24, and older versions use the one-argument form;
        // for example, "<b>Hi</b>" becomes a bold "Hi".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
    }
}
