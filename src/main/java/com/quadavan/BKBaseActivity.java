/*
 * Gives every SDK screen a local broadcast receiver that finishes it on either of two
 * package-scoped actions, plus a slot for the shown activity's details. The receiver is registered
 * in onCreate and removed in onDestroy, so a screen only reacts while it exists.
 */
package com.quadavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadavan.activitymanager.ActivityDetails;

/**
 * Base of the SDK's screens: holds the shown activity's details and closes the screen when the
 * SDK is terminated (broadcast action) or told to leave (exit action).
 */
public class BKBaseActivity extends FragmentActivity {

    /**
     * Null until a subclass sets it; readers such as BKAbsActivity.handleDestroy must allow null.
     */
    protected ActivityDetails activityDetails;

    /**
     * Both actions lead to the same finish(), so a sender need not know which screen is showing.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /** Sent (locally) when the SDK is terminated. */
    public static String getBroadcastAction(Context context) {
        // The package name prefix keeps the action distinct between apps using the SDK; senders
        // must build it the same way, from a context of the same package.
        return context.getPackageName() + ".quadavan.TERMINATE";
    }

    /** Sent (locally) when the shown activity's message was withdrawn. */
    public static String getExitAction(Context context) {
        return context.getPackageName() + ".quadavan.EXIT";
    }

    public ActivityDetails getActivityDetails() {
        return activityDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(getBroadcastAction(this));
        filter.addAction(getExitAction(this));
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Without this the manager would keep the receiver, and through the anonymous class the
        // destroyed screen, reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
