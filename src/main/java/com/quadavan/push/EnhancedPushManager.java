/*
 * Static entry point for enhanced push notifications, keyed by their bk value. showNotification
 * drops bundles without bk. Unless told to handle the push itself, it passes pushes that arrive
 * while the app is in the foreground to the app's EnhancedPushHandler instead of showing them.
 * buildNotification chooses between the prepared path, for pushes naming a file and a URL, and
 * direct display. pendingNotifications holds bundles by bk id: showPendingNotification rebuilds
 * one through QuadaVan and removePendingNotification drops one.
 */
package com.quadavan.push;

import android.content.Context;
import android.os.Bundle;

import com.quadavan.QuadaVan;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.push.internal.EnhancedPushNotification;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EnhancedPushManager {

    /**
     * Must be set before a push arrives in the foreground, because showNotification calls it
     * directly. PushStyleResolver instead falls back when it is null.
     */
    public static EnhancedPushHandler handler;

    public static HashMap<String, Bundle> pendingNotifications = new HashMap<String, Bundle>();

    public static void showNotification(Context cxt, Bundle bundle, boolean handleNotification) {
        if (bundle == null) {
            SdkLogger.logDebug("Invalid parameters in enhanced push notification");
            return;
        }

        if (!bundle.containsKey("bk")) {
            SdkLogger.logDebug("bundle doesnot have bk key");
            return;
        }
        // When handleNotification is true, the notification is built even in the foreground, which
        // is what showPendingNotification requests.
        if (!handleNotification) {
            if (!AppInfoUtils.isAppForeground(cxt)) {
                buildNotification(bundle, cxt);
            } else {
                SdkLogger.logInfo("app foreground");
                handler.onNotificationDisplayed(cxt, bundle);
            }
        } else {
            buildNotification(bundle, cxt);
        }
    }

    public static void showPendingNotification(Context cxt) {
        BKUtilLogger.showInfoLog("bk_test", "handlePushNotification showNotificationFromPool");
        if (pendingNotifications != null && !pendingNotifications.isEmpty()) {
            Set<Map.Entry<String, Bundle>> entrySet = pendingNotifications.entrySet();
            Iterator<Map.Entry<String, Bundle>> iterator = entrySet.iterator();
            // HashMap order is unspecified, so which pending bundle is shown is arbitrary. The
            // entry stays in the map until removePendingNotification runs.
            Map.Entry<String, Bundle> next = iterator.next();
            if (next != null) {
                Bundle value = next.getValue();
                QuadaVan.getBKInstance().buildEnhancedPushNotification(cxt, value, true);
                BKUtilLogger.showInfoLog("bk_test", "handlePushNotification showNotificationFromPool value : " + value.getString("bk"));
            }
        }
    }

    public static void removePendingNotification(Bundle bundle) {
        if (pendingNotifications != null && !pendingNotifications.isEmpty()) {
            // The bundle must be non-null whenever the map has entries. A missing bk key gives a
            // null id, which removes the entry stored under the null key if there is one.
            String notificationId = bundle.getString("bk");
            BKUtilLogger.showInfoLog("bk_test", "handlePushNotification removeNotificationDataFromPool valaue : " + notificationId);
            pendingNotifications.remove(notificationId);
        }
    }

    private static void buildNotification(Bundle bundle, Context cxt) {
        if (bundle.containsKey("bundle_url") && bundle.containsKey("fileName")) {
            String fileName = bundle.getString("fileName");
            String ipUrl = bundle.getString("bundle_url");
            // The storage check applies only to a non-blank URL, and a blank one still goes to
            // prepareEnhancedPush.
            if (ipUrl != null && !ipUrl.trim().equals("")) {
                // If the storage setting is on and storage permission is missing, the push is
                // dropped after a log line.
                if (UiUtils.isStorageAppMemoryEnabled(cxt) && !AppInfoUtils.hasStoragePermission(cxt)) {
                    SdkLogger.logDebug("Permission denied: please provide sdcard permissions to display push with images");
                    return;
                }
            }
            EnhancedPushNotification push = new EnhancedPushNotification(cxt, bundle);
            push.prepareEnhancedPush(fileName, ipUrl);
        } else {
            // Bundles lacking either key are shown directly, with null for the last two arguments.
            EnhancedPushNotification push = new EnhancedPushNotification(cxt, bundle);
            push.showNotification(bundle, cxt, null, null);
        }
    }

    /**
     * The small icon and its colour for a push, as the handler reads them from the app's
     * meta-data (Integer.MIN_VALUE: none configured).
     */
    public static class PushStyleResolver {

        public static int getSmallIconId(Bundle bundle, Context context) {
            // The handler's getNotificationId result serves as the small icon id.
            return handler != null ? handler.getNotificationId(bundle, context) : Integer.MIN_VALUE;
        }

        public static int getNotificationColor(Bundle bundle, Context context) {
            // The handler's getNotificationType result serves as the colour.
            return handler != null ? handler.getNotificationType(bundle, context) : Integer.MIN_VALUE;
        }
    }

}
