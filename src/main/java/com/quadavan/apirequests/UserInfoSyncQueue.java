/*
 * Sends user-info update requests one at a time. enqueue adds a PendingUpdate to a static queue,
 * and sendNextUpdate sends the head only while the static isUpdating flag is clear. Before
 * sending, queued updates that directly follow the head with the same key are merged into it. Each
 * response reports success as responseCode 0 to the head's callback, clears the flag and sends the
 * next update. clearUpdatingFlag resets the gate without sending anything.
 */
package com.quadavan.apirequests;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSyncQueue {

    /**
     * FIFO of updates not yet sent, shared by all callers.
     */
    private static final List<PendingUpdate> pendingUpdates = new ArrayList<>();
    /**
     * True from the moment a request is sent until its response is handled.
     */
    private static boolean isUpdating = false;

    private static class PendingUpdate {
        /**
         * Not final because mergeUpdates rewrites it with the merged array.
         */
        String json;
        final String key;
        final UpdateCallback callback;
        private final ArrayList<ContentValues> values;
        /**
         * Held weakly, so a queued update does not keep its Context alive; if the Context is gone
         * by send time, the update is skipped.
         */
        final WeakReference<Context> contextRef;

        public PendingUpdate(String key, String json, UpdateCallback callback, ArrayList<ContentValues> values,WeakReference<Context> contextref) {
            this.key = key;
            this.json = json;
            this.callback = callback;
            this.values = values;
            this.contextRef = contextref;
        }
    }

    private static void sendNextUpdate() {
        // While a request is in flight, new updates wait in the queue; the response handler drains
        // them.
        if (isUpdating) {
            BKUtilLogger.showErrorLog("bk_test", "notifyUpdate updatingUserInfo request is in progress");
        } else if (pendingUpdates.size() > 0) {
            isUpdating = true;
            final PendingUpdate next = pendingUpdates.remove(0);
            // Only entries directly after the head with the same key are folded in. For the queue
            // [a, a, b, a], the first request carries both leading a's, then b is sent, then the
            // last a on its own.
            while (pendingUpdates.size() > 0 && pendingUpdates.get(0).key.equals(next.key)) {
                PendingUpdate more = pendingUpdates.remove(0);
                mergeUpdates(more, next);

            }

            Context context = next.contextRef.get();
            // A dropped update gets no callback; the flag is cleared so the next entry can go.
            if (context == null) {
                isUpdating = false;
                sendNextUpdate();
                return;
            }
            NetworkClient.sendRequest(new ApiRequestBuilder(context).buildUpdateUserInfoRequest(next.json, next.key), new ResponseCallback() {
                @Override
                public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                    boolean success = (responseCode == 0);
                    // Only the head's callback runs. Callbacks of updates folded into it are never
                    // called, though their values reach this one through the merged list.
                    next.callback.onResult(success, next.values, errorMessage);
                    isUpdating = false;
                    sendNextUpdate();
                }
            });
        }

    }

    /**
     * Resets the gate without sending; queued updates wait until the next enqueue.
     */
    public static void clearUpdatingFlag() {

        isUpdating = false;

    }

    public static void enqueue(final String json, final String key, Context context, final ArrayList<ContentValues> values, UpdateCallback callback) {

        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        pendingUpdates.add(new PendingUpdate(key, json, callback, values,contextWeakReference));
        sendNextUpdate();
    }

    /**
     * Folds update into mergeInto. A JSON entry with the same k is replaced only when its t is
     * newer, and unknown fields are appended.
     */
    private static void mergeUpdates(PendingUpdate update, PendingUpdate mergeInto) {

        try {
            JSONArray newJSONArray = new JSONArray(update.json);
            JSONArray existingJSONArray = new JSONArray(mergeInto.json);
            for (int i = 0, s = newJSONArray.length(); i < s; i++) {
                JSONObject newJSONObject = newJSONArray.optJSONObject(i);
                // Entries are matched on "k"; a missing "k" reads as the empty string.
                String field = newJSONObject.optString("k");
                long time = newJSONObject.optLong("t");
                boolean exists = false;
                for (int j = 0, l = existingJSONArray.length(); j < l; j++) {

                    JSONObject existingJSONObject = existingJSONArray.optJSONObject(j);
                    exists = existingJSONObject.optString("k").equals(field);
                    // The first matching entry ends the search, and an equal or older t keeps the
                    // existing entry.
                    if (exists) {
                        long existingTime = existingJSONObject.optLong("t");
                        if (time > existingTime) {
                            existingJSONArray.put(j, newJSONObject);

                        }
                        break;
                    }

                }
                if (!exists) {
                    existingJSONArray.put(newJSONObject);
                }

            }
            mergeInto.json = existingJSONArray.toString();

            for (ContentValues newValue : update.values) {

                String field = newValue.getAsString("fieldKey");
                int type = newValue.getAsInteger("fieldType");
                long time = newValue.getAsLong("updatedTime");

                // Only a newer value for the same field and type replaces an entry; anything else is appended
                boolean exists = false;
                for (int j = 0, l = mergeInto.values.size(); j < l; j++) {

                    ContentValues existingValue = mergeInto.values.get(j);
                    String existingField = existingValue.getAsString("fieldKey");
                    int existingType = existingValue.getAsInteger("fieldType");
                    long existingTime = existingValue.getAsLong("updatedTime");

                    exists = field.equals(existingField) && type == existingType && time > existingTime;
                    if (exists) {
                        mergeInto.values.set(j, newValue);
                        break;
                    }
                }
                if (!exists) {
                    mergeInto.values.add(newValue);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives whether the request returned code 0, the values of the head update after merging,
     * and the error message from the response.
     */
    public interface UpdateCallback {
        public void onResult(boolean success, ArrayList<ContentValues> values, String description);
    }
}
