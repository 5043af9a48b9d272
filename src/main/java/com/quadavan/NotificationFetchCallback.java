/*
 * Handles the server response after messages are sent. On success it marks each sent item as
 * synced, then turns any returned "data" entries into pending local notifications and checks their
 * ids against stored ones through MessageIdCheckCallback. Both the success and the failure paths
 * end with createWorkScheduler. The session manager and context are package-private fields so that
 * MessageIdCheckCallback can reach them.
 */
package com.quadavan;

import android.content.Context;
import android.os.Bundle;

import com.quadavan.core.util.JsonUtils;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.push.EnhancedPushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 class NotificationFetchCallback implements ResponseCallback {
    final AuthSessionManager sessionManager;
    final JSONArray items;
    final AnalyticsOperations analyticsOperations;
    final Context context;

    NotificationFetchCallback(AuthSessionManager sessionManager,
                              JSONArray items,
                              AnalyticsOperations analyticsOperations,
                              Context context) {
        this.sessionManager      = sessionManager;
        this.items               = items;
        this.analyticsOperations = analyticsOperations;
        this.context             = context;
    }

    @Override
    public void onResponse(int apiId,
                           String tag,
                           int responseCode,
                           Object response,
                           String errorMessage) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();

        // Any nonzero code returns here, before any item is marked synced or any data is read.
        if (responseCode != 0) {
            quadaVan.createWorkScheduler();
            return;
        }

        // Update the stored status of every sent message
        for (int idx = 0; idx < items.length(); idx++) {
            try {
                JSONObject jsonObject = items.getJSONObject(idx);
                // An item without "messageId" gives an empty string, which is still passed to
                // markPushSynced; an item that fails to parse is skipped.
                String messageId = jsonObject.optString("messageId");
                sessionManager.dbOps.markPushSynced(
                        messageId,
                        4,
                        sessionManager
                );
            } catch (JSONException ignore) { }
        }

        // Process returned data payloads
        try {
            // The payload is read from response, not errorMessage. A missing "data" key throws and
            // is caught below, so nothing is queued.
            JSONObject topObject = new JSONObject(response.toString());
            JSONArray dataArray = topObject.getJSONArray("data");

            if (dataArray != null) {
                int count = dataArray.length();
                if (count > 0) {
                    // The check against stored ids is requested before the entries are queued
                    // below. The handler receives the entry count and the same array.
                    analyticsOperations.getPushAmplifications(
                            -1,
                            new MessageIdCheckCallback(this, count, dataArray)
                    );
                    for (int idx = 0; idx < count; idx++) {
                        try {
                            String rawString = dataArray.getString(idx);
                            // Each entry becomes a Bundle flagged isLocal and is stored in
                            // pendingNotifications under its "bk" value. showPendingNotification
                            // runs once, after all entries are stored.
                            Bundle bkBundle = JsonUtils.stringToBundle(rawString);
                            bkBundle.putBoolean("isLocal", true);
                            EnhancedPushManager.pendingNotifications.put(
                                    bkBundle.getString("bk"),
                                    bkBundle
                            );
                        } catch (JSONException ignore) { }
                    }
                    EnhancedPushManager.showPendingNotification(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        quadaVan.createWorkScheduler();
    }
}
