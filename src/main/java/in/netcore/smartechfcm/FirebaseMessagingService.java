/*
 * Turns incoming push data into a notification and records it. onMessageReceived and
 * handleRemoteMessage both copy the message data into a JSONObject and re-parse the string under
 * "data" into a nested object. They then call showNotification, which needs the context field to
 * be set first. A non-empty "carousel" array is handed to CarouselBuilder; otherwise a standard
 * notification is posted, with an optional big image and action buttons, and every tap broadcasts
 * to StateListener. On both paths the delivery is reported and the full payload is saved.
 */
package in.netcore.smartechfcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import in.netcore.smartechfcm.carousel.CarouselBuilder;
import in.netcore.smartechfcm.carousel.CarouselItem;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /**
     * Set by handleRemoteMessage or onMessageReceived just before showNotification runs.
     * showNotification reads it throughout, so calling it while the field is unset ends in the
     * catch-all and returns false.
     */
    private Context context;

    /**
     * Returns true once the notification is posted or the carousel is built, the delivery is
     * reported and the payload is saved. Any JSON or other exception is logged and gives false.
     * The "data" key must already hold a JSONObject, which both callers arrange.
     */
    private boolean showNotification(JSONObject payload) {
        try {
            JSONObject jsonObject = payload.getJSONObject("data");
            String pushTitle = jsonObject.optString("title");
            String pushBody = jsonObject.optString("message");
            String pushImgUrl = jsonObject.optString("image");
            String pushDeepLink = jsonObject.optString("deeplink");
            String pushTrid = jsonObject.optString("trid");
            JSONArray carouselPayload = jsonObject.optJSONArray("carousel");
            JSONArray actionButtonPayload = jsonObject.optJSONArray("actionButton");
            // Writes the latest deeplink and trid under "MyPref" with a synchronous commit, so
            // each new push overwrites the values left by the one before.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("deeplink", pushDeepLink);
            editor.putString("trid", pushTrid);
            editor.commit();
            // Unlike the optString calls, getBoolean throws when "sound" is missing or can't be
            // read as a boolean. That aborts the whole push, so nothing is posted, reported or
            // saved.
            boolean isSound = jsonObject.getBoolean("sound");
            PayloadLogger.log(jsonObject.toString());
            Uri sound = null;
            // With sound off, the null Uri is passed to the builder as is.
            if (isSound) sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap bitmap = null;
            Intent receiver;
            if (carouselPayload != null && carouselPayload.length() > 0) {
                CarouselBuilder carouselBuilder = CarouselBuilder.getInstance(context);
                // reset runs before any setter or item below, so whatever it clears can't wipe
                // this push's values.
                carouselBuilder.reset();
                carouselBuilder.setSmallIcon(SmartechUtil.getNotificationIcon(context));
                carouselBuilder.setLargeIcon(SmartechUtil.getNotificationIcon(context));
                carouselBuilder.setContentTitle(pushTitle);
                carouselBuilder.setContentText(pushBody);
                carouselBuilder.setBigContentTitle(pushTitle);
                carouselBuilder.setSummaryText(pushBody);
                carouselBuilder.setDeepLink(pushDeepLink);
                // Each item gets its array index as its id, so the third entry gets "2"; every
                // item is typed "IMAGE".
                for (int i = 0; i < carouselPayload.length(); ++i) {
                    JSONObject payLoad = carouselPayload.getJSONObject(i);
                    String imageUrl = payLoad.optString("imgUrl");
                    String title = payLoad.optString("imgTitle");
                    String message = payLoad.optString("imgMsg");
                    String deepLink = payLoad.optString("imgDeeplink");
                    // optString gives "" for a missing key, so an item without its own link falls
                    // back to the push-level deeplink.
                    if (deepLink.equals("")) deepLink = pushDeepLink;
                    CarouselItem carouselItem = new CarouselItem(String.valueOf(i), title, message, imageUrl, deepLink);
                    carouselItem.setType("IMAGE");
                    carouselBuilder.addCarouselItem(carouselItem);
                }
                carouselBuilder.buildCarousel(pushTrid);
            } else {
                Bundle customData = new Bundle();
                customData.putString("deeplink", pushDeepLink);
                customData.putString("trid", pushTrid);
                // A tap broadcasts this intent to StateListener with the deeplink and trid as
                // extras, rather than starting an activity.
                receiver = new Intent(context, StateListener.class);
                receiver.setAction("in.netcore.smartechfcm.NOTIFICATION_LISTENER");
                receiver.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                receiver.putExtras(customData);
                // The current time in milliseconds, truncated to int, is the request code. With
                // FLAG_UPDATE_CURRENT, a PendingIntent with the same action, component and code
                // would have its extras replaced, so a fresh code keeps earlier notifications
                // pointing at their own deeplink and trid.
                int requestID = (int) System.currentTimeMillis();
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestID, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // Skipped when no image URL was sent. A download or decode failure is only
                    // printed and leaves bitmap null, so the notification still posts as text.
                    if (!pushImgUrl.equalsIgnoreCase(""))
                        bitmap = BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(new URL(pushImgUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int minVal = 1;
                int maxVal = 100;

                // Math.random() is in [0,1), so random is in [0,100) and notificationId = (int)
                // random + 1 falls in 1..100. For example, 0.427 gives 42.7 and id 43. Two pushes
                // that draw the same id share one tray entry, and the later one replaces the
                // earlier.
                double random = Math.random() * maxVal;
                NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                String NOTIFICATION_CHANNEL_ID = "smartechFcmNotification";
                int notificationId = (int) random + minVal;

                // Channels exist only from Android O. Creating a channel whose id already exists
                // does not add a second one, so this can run on every push.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "SdkNotification", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription("smartechSdkNotification");
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                // On versions before O the channel id is passed but has no effect.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.e(SmartechUtil.getNotificationIcon(context));
                notificationBuilder.b(pushTitle);
                notificationBuilder.a((CharSequence) pushBody);
                notificationBuilder.a(true);
                notificationBuilder.a(sound);
                notificationBuilder.a(contentIntent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.a(pushBody);
                notificationBuilder.a(bigTextStyle);

                // The picture style is only applied when the image could be loaded
                if (!pushImgUrl.equalsIgnoreCase("") && bitmap != null) {
                    // Scales the image to 80% of the screen width by half the screen width. A
                    // 1080-pixel screen gives 1080 - 216 = 864 by 540, whatever the source's
                    // aspect ratio.
                    int targetScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.b(pushBody);
                    bigPictureStyle.b(Bitmap.createScaledBitmap(bitmap, targetScreenWidth - targetScreenWidth / 5, targetScreenWidth / 2, true));

                    notificationBuilder.a(bigPictureStyle);
                }

                if (actionButtonPayload != null && actionButtonPayload.length() > 0) {

                    // Button i uses request code requestID + i + 1, so with a base of 1000 the
                    // buttons get 1001, 1002 and so on and never share the content intent's
                    // PendingIntent. The extras carry the button's own deeplink, its action name
                    // and the notification id.
                    for (int i = 0; i < actionButtonPayload.length(); ++i) {
                        JSONObject payLoad = actionButtonPayload.getJSONObject(i);
                        String pushActionName = payLoad.optString("actionName");
                        String pushActionDeeplink = payLoad.optString("actionDeeplink");
                        int minVal1 = 1;
                        int maxVal1 = 100;
                        int requestID1 = requestID + i + 1;
                        Bundle customData1 = new Bundle();
                        customData1.putString("action", pushActionName);
                        customData1.putString("trid", pushTrid);
                        customData1.putString("deeplink", pushActionDeeplink);
                        customData1.putInt("pushid", notificationId);
                        Intent intent = new Intent(context, StateListener.class);
                        intent.setAction("in.netcore.smartechfcm.NOTIFICATION_LISTENER");
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.putExtras(customData1);
                        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, requestID1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.a(0, pushActionName, actionPendingIntent);
                    }
                }

                // Posted under the random id that was also put into each button's "pushid" extra.
                mNotificationManager.notify(notificationId, notificationBuilder.a());

                sharedPreferences = this.context.getSharedPreferences("NetcorePrefsFile", 0);
                String userIdentity = sharedPreferences.getString("identity", "");
            }
            // Reached on both paths, so a carousel push is also reported as delivered and stored,
            // including the re-parsed data object.
            SmartechUtil.notifyDelivered(context, pushTrid);
            SmartechStore store = new SmartechStore(context);
            store.saveNotification(payload);
            return true;
        } catch (JSONException je) {
            Log.e(TAG, "Json Exception: " + je.getMessage());
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Lets a caller pass its own context and message. It stores the context for showNotification
     * and returns that method's result, or false when the data can't be parsed.
     */
    protected boolean handleRemoteMessage(Context context, RemoteMessage remoteMessage) {
        this.context = context;
        try {
            JSONObject jsonObject = new JSONObject(remoteMessage.p());
            // Message data values are strings, so "data" arrives as JSON text and is parsed into
            // an object here. Without this, showNotification's getJSONObject("data") would throw.
            if (jsonObject.has("data")) jsonObject.put("data", new JSONObject(jsonObject.getString("data")));
            return showNotification(jsonObject);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Unlike handleRemoteMessage, uses the application context and ignores showNotification's
     * result. Parse or other failures are only logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.q());
        if (remoteMessage == null) return;

        if (remoteMessage.r() != null)
            Log.e(TAG, "Notification Body: " + remoteMessage.r().a());

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.p().entrySet())
            bundle.putString(entry.getKey(), entry.getValue());

        // A message with an empty data map produces no notification here.
        if (remoteMessage.p().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.p().toString());
            try {
                this.context = getApplicationContext();
                JSONObject jsonObject = new JSONObject(remoteMessage.p());
                if (jsonObject.has("data")) jsonObject.put("data", new JSONObject(jsonObject.getString("data")));
                showNotification(jsonObject);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
}
