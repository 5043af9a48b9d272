/*
 * Handles the extras of a push bundle. It takes a message id from the bk extra and replaces it
 * with the msgId from the bkMetadata JSON when that parses. It then records a tracking event and,
 * for inbox activity, asks InboxManager to fetch the message. A non-null bundle always ends with a
 * message receipt sent through AuthSessionManager, even when no metadata is found; a null bundle
 * is only logged.
 */
package com.quadavan.pushnotifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.AuthSessionManager;
import com.quadavan.BKProperties;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.JsonUtils;
import com.quadavan.inbox.InboxManager;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataHandler {
    public void handlePushData(Bundle pushBundle, Context context) {
        if (pushBundle != null) {
            // Starts from the bk extra so a receipt can still be sent when metadata is absent or
            // fails to parse.
            String bk = "";
            if (pushBundle.containsKey("bk")) {
                bk = pushBundle.getString("bk");
            }
            String msgId = bk;
            if (pushBundle.containsKey("bkMetadata")) {
                String metadata = pushBundle.getString("bkMetadata");
                if (!TextUtils.isEmpty(metadata)) {
                    try {
                        JSONObject metaJson = new JSONObject(metadata);
                        String cid = JsonUtils.getNonNullString(metaJson, "cid");

                        // Overrides the bk value; if the JSONObject constructor throws, this never
                        // runs and the receipt reports the bk value.
                        msgId = JsonUtils.getNonNullString(metaJson, "msgId");

                        // Only the presence of the isLocal key counts, not its value, so a bundle
                        // carrying isLocal=false is still treated as local.
                        boolean isLocal = pushBundle.containsKey("isLocal");
                        // A non-empty actionId means a notification button was pressed, so a click
                        // event is recorded instead of a plain received event, never both.
                        if (pushBundle.containsKey("actionId") && !TextUtils.isEmpty(pushBundle.getString("actionId"))) {
                            trackPushButtonClick(cid, msgId, pushBundle.getString("actionId"), isLocal);
                        } else {
                            trackPushReceived(cid, msgId, isLocal);
                        }

                        // if activity is inbox
                        int activity = JsonUtils.getInt(metaJson, "activity");
                        // Inbox retrieval runs after tracking and only when the metadata parsed.
                        if (activity == 1) {
                            markInboxMessage(context, msgId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //inform server about push received
            AuthSessionManager authManager = new AuthSessionManager(context);
            // Sits outside the metadata block, so a receipt goes out even for bundles without
            // bkMetadata.
            authManager.sendMessageReceipt(context, msgId);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "handle Push data null");
        }
    }

    public void trackPushReceived(String cid, String pushId, boolean isLocal) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("msgId", pushId);
        map.put("isLocal", isLocal);

        QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_PUSH_RECEIVED.getValue(), map, false);
        BKUtilLogger.showDebugLog("bk_test", "eventId: data:" + map);
    }

    public void markInboxMessage(Context context, String pushId) {
        InboxManager manager = InboxManager.create(context);
        manager.retrievePushMessage(context, pushId);
    }

    /**
     * Same payload as trackPushReceived plus the pressed button's id under buttonId; the returned
     * event id is only logged.
     */
    public void trackPushButtonClick(String cid, String pushId, String actionId, boolean isLocal) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("cid", cid);
        data.put("msgId", pushId);
        data.put("buttonId",actionId);
        data.put("isLocal", isLocal);
        String eventId = QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_PUSH_RECEIVED.getValue(), data, false);
        BKUtilLogger.showDebugLog("bk_test", "eventId:" + eventId + " data:" + data);
    }
}
