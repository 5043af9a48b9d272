/*
 * Builds and posts a system notification from a push payload, or broadcasts the raw payload to the
 * app. showNotification reads title, message, deeplink, trid and sound from the data object and
 * makes a broadcast PendingIntent to StateListener that carries deeplink and trid. It then makes
 * sure the channel exists, posts the notification and reports delivery. dispatchToListener is the
 * other path: it sends the payload string and its source only within the app's own package.
 */
package in.netcore.smartechfcm.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import in.netcore.smartechfcm.SmartechUtil;
import in.netcore.smartechfcm.StateListener;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows a push ({"data":{title, message, deeplink, trid, sound}}) as a notification whose tap goes
 * to StateListener, and reports it delivered; or, when the app listens itself, hands it to the app.
 * source: 0 came through FCM, 1 through push amplification.
 */
public final class PushNotificationHandler {
    public static final String ACTION_PUSH_RECEIVED = "in.netcore.smartechfcm.PUSH_RECEIVED";
    static final String CHANNEL_ID = "smartechFcmNotification";
    /**
     * Starts at an even number below 200,000 taken from the clock, so ids differ between process
     * runs.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 2);

    private PushNotificationHandler() {
    }

    public static void dispatchToListener(Context context, JSONObject payload, int source) {
        Intent intent = new Intent(ACTION_PUSH_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("payload", payload.toString());
        intent.putExtra("source", source);
        context.sendBroadcast(intent);
    }

    public static boolean showNotification(Context context, JSONObject payload, int source) {
        JSONObject data = payload.optJSONObject("data");
        // Without a data object nothing is shown or reported, and false tells the caller so.
        if (data == null) {
            return false;
        }
        String title = data.optString("title");
        String message = data.optString("message");
        String deeplink = data.optString("deeplink");
        String trid = data.optString("trid");

        Bundle extras = new Bundle();
        extras.putString("deeplink", deeplink);
        extras.putString("trid", trid);
        Intent receiver = new Intent(context, StateListener.class);
        receiver.setAction("in.netcore.smartechfcm.NOTIFICATION_LISTENER");
        receiver.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        receiver.putExtras(extras);
        // Steps of two keep FCM ids even and push-amp ids odd: a start of 24690 gives 24692 for an
        // FCM push, or 24693 for a push-amp one. The id doubles as the request code, so each
        // notification gets its own PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier one's extras.
        int notificationId = NEXT_ID.addAndGet(2) + source;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, receiver,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates it, so this can run on every
            // call; Android versions before O have no channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "SdkNotification",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(SmartechUtil.getNotificationIcon(context))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        if (data.optBoolean("sound", false)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        manager.notify(notificationId, builder.build());
        SmartechUtil.notifyDelivered(context, trid);
        return true;
    }
}
