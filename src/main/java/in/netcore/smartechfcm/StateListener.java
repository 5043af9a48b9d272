/*
 * Handles a broadcast. It reads the stored package and activity names and stops if either is
 * empty, then pulls the deeplink, trid, customPayload, action and pushid extras. Next it reports a
 * click unless trid is the test marker, and it launches either the app's launch intent or a VIEW
 * intent for the deeplink. Last, it cancels the notification whenever an action extra was present.
 */
package in.netcore.smartechfcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import in.netcore.smartechfcm.utils.SmartechPrefs;

public class StateListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = SmartechPrefs.getInstance(context).getPackageName();
        String activityClassName = SmartechPrefs.getInstance(context).getActivityClassName();
        if (packageName.equalsIgnoreCase("") || activityClassName.equalsIgnoreCase(""))
            return;
        Intent i;
        String trid = "";
        String deeplink = "";
        String action = "";
        String customPayload = "";
        int pushId = 0;

        Bundle extras = intent.getExtras();
        Intent clickIntent = new Intent();
        clickIntent.setComponent(new ComponentName(packageName, activityClassName));
        if (extras != null) {
            // The "" defaults, which also apply when extras is null, mean the later trim and
            // equals calls never see null.
            deeplink = extras.getString("deeplink", "");
            trid = extras.getString("trid", "");
            customPayload = extras.getString("customPayload", "");
            if (extras.containsKey("action")) {
                action = extras.getString("action", "");
            }
            if (extras.containsKey("pushid")) {
                // Without a pushid extra, pushId stays 0, and that is the id cancelled below.
                pushId = extras.getInt("pushid");
            }
        }
        // Pushes marked as tests skip click tracking but still open the app.
        if (!trid.equals("smartech_test_pn")) {
            SmartechClient.trackClick(context, trid, deeplink);
        }
        try {
            // A blank deeplink opens the launch intent of the receiving app's own package, not the
            // stored packageName. getLaunchIntentForPackage returns null when no launcher activity
            // exists; addFlags then throws, and the catch below handles it.
            if(deeplink.trim().isEmpty()) {
                i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }else
            {
                i= new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplink));
            }
            // NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP
            // reuses an existing instance and closes the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both values are passed on so the opened screen reads customPayload and deeplink
            // under the same keys, whichever intent was chosen.
            Bundle b = new Bundle();
            b.putString("customPayload", customPayload);
            b.putString("deeplink", deeplink);
            i.putExtras(b);
            context.startActivity(i);
        }catch (Exception ex)
        {
            // A failed launch, such as a deeplink no app can open, is only logged, and the cancel
            // step below still runs.
            Log.e("StateListener","Error: "+ex.getMessage());
        }
        // Only pushes that carried an action have their notification removed.
        if (!action.trim().isEmpty()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushId);
        }
    }

}
