/*
 * Listens for broadcasts and, for the install referrer action, splits the referrer extra into
 * &-separated parameters and logs the value of the first one starting with utm_content=. Any
 * exception in that parsing is caught and logged instead of leaving onReceive.
 */
package com.quadavan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quadavan.utils.BKUtilLogger;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Log.i throws if the message is null, so a missing action is logged through
        // String.valueOf before the null check that follows.
        Log.i("ReferrerReceiver", String.valueOf(action));

        if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
            try {
                // A missing extra yields null, and the log call or split below then throws into
                // the catch block.
                String referrerString = intent.getStringExtra("referrer");
                Log.i("ReferrerReceiver", referrerString);
                String[] values = referrerString.split("&");
                for (String value : values) {
                    if (value.startsWith("utm_content=")) {
                        // everything after "utm_content="
                        Log.i("ReferrerReceiver", value.substring(12));
                        break;
                    }
                }
            } catch (Exception e) {
                BKUtilLogger.showErrorLog("bk_test", "Exception", e);
            }
        }
    }
}
