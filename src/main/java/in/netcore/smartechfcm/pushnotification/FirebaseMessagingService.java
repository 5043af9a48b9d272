/*
 * Receives Firebase Cloud Messaging callbacks. A data message is copied into a JSONObject, its
 * "data" entry is expanded from a string into an object, and the result goes either to a
 * registered listener or to a shown notification, depending on a stored flag. A new token is
 * handed to SmartechClient.registerToken.
 */
package in.netcore.smartechfcm.pushnotification;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import in.netcore.smartechfcm.SmartechClient;
import in.netcore.smartechfcm.utils.SmartechPrefs;

import java.util.Map;

import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
    private static final String logTag = FirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(logTag, "From: " + remoteMessage);
        // Notification payloads are only logged; only the data map below drives any handling.
        if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "Notification Body: " + remoteMessage.getNotification().getBody());
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // Messages with an empty data map skip dispatch entirely.
        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Data Payload: " + remoteMessage.getData().toString());
            boolean isListenerEnabled = SmartechPrefs.getInstance(this).isListenerEnabled();
            Log.d(logTag, "onMessageReceived: Listener status: "+isListenerEnabled);
            try {
                // FCM data values are all strings, so every key starts as a string entry in the
                // JSON.
                JSONObject json = new JSONObject(remoteMessage.getData());
                // The "data" entry holds the push itself as a JSON string; it is nested as an object.
                if (json.has("data")) {
                    json.put("data", new JSONObject(json.getString("data")));
                }
                // The listener flag is read once per message, so a change made while the message
                // is handled takes effect on the next message.
                if(isListenerEnabled) {
                    PushNotificationHandler.dispatchToListener(this, json, 0);
                }else {
                    PushNotificationHandler.showNotification(this, json, 0);
                }
            } catch (Exception e) {
                // If the "data" string is not valid JSON, the exception lands here, so neither the
                // listener nor a notification sees the message.
                Log.e(logTag, "Error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FirebaseService", "onTokenRefresh: " + token);
        // Uses the application context so that registration does not hold on to the service
        // instance.
        SmartechClient.registerToken(getApplicationContext(), token);
    }
}
