/*
 * Keeps the screen it was made for and finishes it on any broadcast it receives. The intent is not
 * looked at, so the filter it is registered with decides which broadcasts close the screen.
 */
package com.beltavex.mobile.apps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes its screen on the "com.beltavex.mobile.app.activity" broadcast (the flow ended elsewhere). */
public class ActivityReceiver extends BroadcastReceiver {

    final Activity activity;

    public ActivityReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
