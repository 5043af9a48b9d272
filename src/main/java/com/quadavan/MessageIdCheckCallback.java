/*
 * Compares the "bk" ids in a returned data array with the messageIds held in database rows. It
 * asks the session manager to dispatch push receipts when at least one id is not among them.
 */
package com.quadavan;

import android.content.ContentValues;

import com.quadavan.database.RowHandler;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 class MessageIdCheckCallback implements RowHandler {
    private final int size;
    private final JSONArray jsonArray;
    final NotificationFetchCallback fetchCallback;

    MessageIdCheckCallback(NotificationFetchCallback fetchCallback, int length, JSONArray validArray) {
        this.fetchCallback = fetchCallback;
        size = length;
        jsonArray = validArray;
    }

    @Override
    public void handleRows(ArrayList<ContentValues> pushList, byte resultCode, int requestId) {
        ArrayList<String> list;
        boolean triggerPush = false;
        // Null or empty rows skip the comparison, so nothing is dispatched. Example: stored ids
        // [a, b] with bk values [a, c] trigger at c and stop the loop there.
        if (pushList != null && !pushList.isEmpty()) {
            list = new ArrayList<>();
            for (ContentValues values : pushList) {
                list.add(values.get("messageIds").toString());
            }
            for (int i = 0; i < size; i++) {
                try {
                    // Each array entry is itself a JSON string; an entry that fails to parse is
                    // skipped and the loop continues.
                    String bkValue = new JSONObject(jsonArray.getString(i)).getString("bk");
                    if (!list.contains(bkValue)) {
                        triggerPush = true;
                    }
                    if (triggerPush) break;
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        if (triggerPush) {
            fetchCallback.sessionManager.dispatchPushReceipts(fetchCallback.context, true);
        }

        BKUtilLogger.showInfoLog("bk_test", "1pushpayload handlePushNotification:" + size);
    }
}
