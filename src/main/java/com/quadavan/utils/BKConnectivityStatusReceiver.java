/*
 * Listens for connectivity broadcasts. When the network becomes usable after a broadcast that did
 * not report it usable, it refreshes user info, syncs deleted users and uploads pending activity
 * responses.
 */
package com.quadavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quadavan.UserInfoManager;
import com.quadavan.apirequests.ActivityResponseUploader;

public class BKConnectivityStatusReceiver extends BroadcastReceiver {

    /**
     * True after a broadcast that triggered the sync, so repeated connected broadcasts do not send
     * again; any other broadcast sets it back to false.
     */
    private boolean networkAvailablePrevious;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }
        // A missing EXTRA_NO_CONNECTIVITY means the device is connected, so the default of false
        // gives networkAvailable true.
        boolean networkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG,"networkAvailable: " + networkAvailable
                + "  networkAvailabePreviousState: " + (!networkAvailablePrevious) + "   BKNetwork.isNetworkAvailable(context): "
                + NetworkUtils.isNetworkUsable(context));
        if (networkAvailable && !networkAvailablePrevious && NetworkUtils.isNetworkUsable(context)) {
            BKUtilLogger.showDebugLog(BKUtilLogger.BK_DEBUG,"Network connected. Sending PendingUserInfo and PendingActivityResponses to server.");
            new UserInfoManager(context).refreshUserInfo();
            new UserInfoManager(context).syncDeletedUsers();
            new ActivityResponseUploader(context).loadPendingResponses();
            this.networkAvailablePrevious = true;
        } else {
            this.networkAvailablePrevious = false;
        }
    }
}
