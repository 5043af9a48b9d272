/*
 * Shared helpers for the push SDK: the server address, the small icon for notifications, and the
 * delivery report that PushNotificationHandler triggers after showing a push.
 */
package in.netcore.smartechfcm;

import android.content.Context;
import android.content.Intent;

import in.netcore.smartechfcm.utils.SmartechPrefs;

public final class SmartechUtil {
    /** The push server; the system property smartech.base.url overrides it (ends with '/'). */
    private static final String BASE_URL = "https://pn.netcoresmartech.com/";

    private SmartechUtil() {
    }

    public static String getBaseUrl() {
        return System.getProperty("smartech.base.url", BASE_URL);
    }

    /**
     * applicationInfo.icon is 0 when the app declares no icon, and the platform's default app icon
     * is used then, so the notification always has a small icon.
     */
    public static int getNotificationIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    /** Reports a shown push to the server through Registration. */
    public static void notifyDelivered(Context context, String trid) {
        if (SmartechPrefs.getInstance(context).isExpired()) {
            return;
        }
        Intent intent = new Intent("com.netcore.notification.delivered");
        intent.putExtra("trid", trid);
        SmartechClient.enqueue(context, intent);
    }
}
