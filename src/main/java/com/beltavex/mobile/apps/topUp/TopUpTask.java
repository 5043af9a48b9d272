/*
 * Starts the two top-up requests through a new WebServiceClient on each call, passing the stored
 * context and listener. Nothing is kept between calls, and results come back only through the
 * listener, never as return values.
 */
package com.beltavex.mobile.apps.topUp;

import android.content.Context;

import com.beltavex.mobile.apps.webaccess.WebServiceClient;

/**
 * Loads what the top-up tabs show: the packs the account can buy (WS_TOPUP_PLANS) and its
 * top-up history (WS_TOPUP_HISTORY). The replies go to the screen's listener.
 */
public class TopUpTask {

    /** The top-up screen hears the replies of both requests. */
    public interface TaskListener extends com.beltavex.mobile.apps.webaccess.TaskListener {
    }

    private final Context context;
    private final TaskListener listener;

    /**
     * Both fragments pass the hosting activity here as both the context and the listener.
     */
    public TopUpTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadPlans(String msisdn, String accountId) {
        new WebServiceClient().getTopUpDetails(context, msisdn, accountId, listener);
    }

    public void loadHistory(String msisdn, String accountId) {
        new WebServiceClient().getTopUpHistory(context, msisdn, accountId, listener);
    }
}
