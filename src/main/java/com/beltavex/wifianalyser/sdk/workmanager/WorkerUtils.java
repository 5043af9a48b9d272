/*
 * Helpers shared by the background workers: a fixed pause before work starts, and a status
 * notification that opens the SDK home screen when tapped. On API 26 and later,
 * makeStatusNotification makes sure its channel exists before it posts.
 */
package com.beltavex.wifianalyser.sdk.workmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.Util.WifiConstants;
import com.beltavex.wifianalyser.sdk.view.ActWaSDKHomeMainActivity;
import com.google.gson.Gson;

public final class WorkerUtils {
  private static final String TAG = "WorkerUtils";
  private static final Gson gson = new Gson();




  /**
   * Sleeps for a fixed amount of time.
   */
  static void sleep() {
    try {
      // Blocks the calling worker thread for 3000 ms; an interrupt ends the pause early and is
      // only printed, leaving the interrupt flag cleared.
      Thread.sleep(3000, 0);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  static void makeStatusNotification(String message, Context context) {
    // Make a channel if necessary
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = WifiConstants.VERBOSE_NOTIFICATION_CHANNEL_NAME;
      String description = WifiConstants.VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION;
      int importance = NotificationManager.IMPORTANCE_HIGH;
      // This channel id must match the one given to the builder below; creating a channel that
      // already exists does not add a second one.
      NotificationChannel channel  = new NotificationChannel("VERBOSE_NOTIFICATION", name, importance);
      channel.setDescription(description);


      // Add the channel
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }

    // Create the notification
    Intent intent = new Intent(context, ActWaSDKHomeMainActivity.class);
    // Starting an activity from a notification needs NEW_TASK, and CLEAR_TASK leaves the home
    // activity as the only one in its task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later; UPDATE_CURRENT reuses one
    // intent for request code 0.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // Display the notification
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "VERBOSE_NOTIFICATION")
            .setSmallIcon(R.drawable.act_wa_ic_logosvg)
            .setContentTitle(WifiConstants.NOTIFICATION_TITLE)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setVibrate(new long[0])
            .setAutoCancel(true);

    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    // The fixed id 1 means each new status message replaces the previous one instead of stacking.
    notificationManager.notify(1, builder.build());

  }



  private WorkerUtils() {}
}
