/*
 * Uploads stored analytics events to the server in batches of 20 and deletes each batch once the
 * server accepts it. Every database call passes a numeric token and dbCallback, whose switch on
 * that token picks the next step, so the chain runs count, fetch batch, upload, delete, then count
 * again until nothing is left. Two kinds of run share this chain: uploadSessions (tokens 5018,
 * 5016, 5017) and startDispatch (5020, 5019, 5021, optionally 5022 first). They are told apart by
 * the shared QuadaVanState isSyncing flag. A startDispatch run reports through BKDispatchCallback,
 * while a regular run ends at OnDispatchFinished.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.callback.BKUpdateEndTimeCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class EventDispatcher implements DatabaseSchema {

    private Context             context          = null;

    private AnalyticsOperations dbOperations     = null;

    /**
     * Notified at the end of a regular run and on any failed or offline send; finishDispatch does
     * not call it when ending a startDispatch run.
     */
    private OnDispatchFinished  completionHandler= null;

    /**
     * May stay null, and each use checks it first. It receives true when a startDispatch run finds
     * no more events and false when a send fails or the network is unusable.
     */
    private BKDispatchCallback dispatchCallback = null;

    public EventDispatcher(final Context context, final AnalyticsOperations operations, final OnDispatchFinished completionHandler, final BKDispatchCallback dispatchCallback){
        dbOperations = operations;
        this.context = context;
        this.completionHandler = completionHandler;
        if(dispatchCallback != null){
            this.dispatchCallback = dispatchCallback;
        }
    }

    /**
     * Stops the dispatch timer before the EndTimeUpdater runs, and starts a regular upload through
     * uploadSessions only once the updater reports end times updated for all events. Does nothing
     * when the context is null.
     */
    public void updateEndTimes(){
        if (context != null) {
            SessionManager.getInstance(context).stopDispatchTimer();
            EndTimeUpdater updater = new EndTimeUpdater(context, dbOperations, new BKUpdateEndTimeCallback() {
                @Override
                public void onEndTimeUpdatedForAllEvents() {
                    uploadSessions();
                }
            });
            updater.start();
        }
    }

    /**
     * Builds the events request from the given event rows and sends it.
     *
     * @param eventsParams event rows to upload.
     */
    private void uploadEvents(ArrayList<ContentValues> eventsParams) {
        // Any exception while reading the rows or building the payload ends the method without
        // sending a request.
        try {
            if (eventsParams != null && !eventsParams.isEmpty()) {
                int eventsCount = eventsParams.size();
                // Builds the ID list as quoted, comma-separated values; for example, rows with IDs
                // a and b give "a","b". This string is passed on to deleteEvents after a
                // successful send.
                StringBuilder builder = new StringBuilder();
                boolean isStateOpenExists = false;
                for (int index = 0; index < eventsCount; index++) {
                    if (index != 0) {
                        builder.append(',');
                    }
                    ContentValues cValues = eventsParams.get(index);
                    builder.append('"');
                    builder.append(cValues.getAsString("EventID"));
                    builder.append('"');
                    // True if any row in the batch has State 1; it is passed to buildEventsRequest
                    // as isStateOpenExists.
                    isStateOpenExists |= (cValues.getAsInteger("State") == 1);
                }

                String eventsIds = builder.toString();
                // The session ID is read from the first row only.
                String sessionId = eventsParams.get(0).getAsString("SessionID");
                JSONArray events = new EventPayloadBuilder(context, eventsParams).buildPayload();

                // If the builder yields no events, no request is sent and this path issues no
                // further token.
                if (events.length() > 0) {
                    sendEventsRequest(events, eventsIds, sessionId, isStateOpenExists);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends a 5020 count that found nothing. In a startDispatch run it clears isSyncing and reports
     * success; otherwise it notifies completionHandler instead.
     */
    private void finishDispatch() {
        if(QuadaVanState.getInstance().isSyncing) {
            QuadaVanState.getInstance().isSyncing = false;
            if(dispatchCallback != null){
                dispatchCallback.onDispatchComplete(true);
            }
        } else {
            completionHandler.onFinished();
        }
    }

    /**
     * Single continuation for every database call in this class. The token selects the step;
     * status is checked only for 5022 and logged only for 5023.
     */
    final RowHandler dbCallback = new RowHandler() {
        @Override
        public void handleRows(ArrayList<ContentValues> valuesList, byte status, int token) {
            switch (token) {
                case 5016:
                case 5019:
                    // An empty batch ends the chain; 5019 belongs to a startDispatch run, so it
                    // also reports success and clears isSyncing.
                    if (valuesList != null && !valuesList.isEmpty()) {
                        uploadEvents(valuesList);
                        markSyncTried(valuesList);
                    } else {
                        if(token == 5019){
                            if(dispatchCallback !=null){
                                dispatchCallback.onDispatchComplete(true);
                            }
                            QuadaVanState.getInstance().isSyncing = false;
                        }
                        completionHandler.onFinished();
                    }
                    break;
                // A regular batch was deleted, so counting again through uploadSessions repeats
                // fetch, upload and delete until the count is zero. With 45 stored events the
                // batches are 20, 20 and 5, and the fourth count of 0 calls onFinished.
                case 5017:
                    uploadSessions();
                    break;

                case 5018:
                    // A null result counts as zero and ends the run. Otherwise the count() column
                    // of the first row decides whether another batch of up to 20 is fetched with
                    // token 5016.
                    if (Integer.parseInt((valuesList == null)?"0":valuesList.get(0).get("count()").toString()) > 0) {
                        dbOperations.getEventsWithMapping(20, 5016, dbCallback);
                    } else {
                        completionHandler.onFinished();
                    }
                    break;

                case 5020:
                    // Sync counterpart of 5018: a null or empty result gives a count of 0. Both a
                    // zero count and an IndexOutOfBoundsException end the run through
                    // finishDispatch.
                    try {
                        int count = 0;
                        if(valuesList != null && !valuesList.isEmpty())
                            count = Integer.parseInt(valuesList.get(0).get("count()").toString());
                        if (count > 0) {
                            dbOperations.getEventsWithMapping(20, 5019, dbCallback);
                        } else {
                            finishDispatch();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        finishDispatch();
                    }

                    break;
                case 5022:
                    // After timed events are closed, counting starts only when status is 0; any
                    // other status issues no further call.
                    if(status == 0){
                        dbOperations.countEvents(5020, dbCallback);
                    }
                    break;
                case 5021:
                    // A sync batch was deleted, so recounting with 5020 keeps the sync loop going.
                    dbOperations.countEvents(5020, dbCallback);
                    break;
                case 5023:
                    BKUtilLogger.showInfoLog("bk_test", "update sync tried event status:" + status);
                    break;
                default:
                    break;
            }
        }
    };// DBCallback

    public void uploadSessions() {
        // isSyncing marks a startDispatch run in progress; a regular upload is skipped while
        // it runs.
        if (QuadaVanState.getInstance().isSyncing) {
            BKUtilLogger.showInfoLog("bk_test", "getSessionsAndPerformUpload dispatchAllInProgress : true");
            return;
        } else {
            QuadaVanState.getInstance().isProcessing = true;
            dbOperations.countEvents(5018, dbCallback);
        }
    }

    /**
     * Sets isSyncing before the first database call so that uploadSessions and sendEventsRequest
     * treat the following steps as a sync run. With timedSession true, timed events are closed
     * first through 5022.
     */
    public void startDispatch(boolean timedSession) {
        QuadaVanState.getInstance().isSyncing = true;
        if (timedSession) {
            dbOperations.closeTimedEvents(5022, dbCallback);
        } else {
            dbOperations.countEvents(5020, dbCallback);
        }

    }

    private void sendEventsRequest(JSONArray eventsParams, final String eventIDSStr, String sessionId, boolean isStateOpenExists) {
        // Sends only when the network is usable. Otherwise it notifies completionHandler and, for
        // a sync run, clears isSyncing and reports failure; the rows stay stored because deletion
        // happens only after a successful response.
        if (NetworkUtils.isNetworkUsable(context)) {
            ApiRequestBuilder builder = new ApiRequestBuilder(context);

            NetworkClient.sendRequest(builder.buildEventsRequest(eventsParams.toString(), "", isStateOpenExists), new ResponseCallback() {
                @Override
                public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                    // responseCode 0 counts as success; only then are the sent rows deleted, and the
                    // mode flag picks which token continues the chain.
                    if (responseCode == 0) {
                        if (QuadaVanState.getInstance().isSyncing) {
                            dbOperations.deleteEvents(eventIDSStr, 5021, dbCallback);
                        } else {
                            dbOperations.deleteEvents(eventIDSStr, 5017, dbCallback);
                        }
                    } else {
                        completionHandler.onFinished();
                        QuadaVanState.getInstance().isSyncing = false;
                        if(dispatchCallback != null) {
                            dispatchCallback.onDispatchComplete(false);
                        }
                    }
                }
            });

        } else {
            completionHandler.onFinished();
            if (QuadaVanState.getInstance().isSyncing) {
                QuadaVanState.getInstance().isSyncing = false;
                if(dispatchCallback != null) {
                    dispatchCallback.onDispatchComplete(false);
                }
            }
        }
    }

    /**
     * Runs right after uploadEvents returns, whether or not a request was sent. It marks the same
     * rows using the same quoted, comma-joined ID format, and its 5023 result is only logged.
     */
    private void markSyncTried(ArrayList<ContentValues> valuesList) {
        String str[] = new String[valuesList.size()];
        for (int index = 0; index < valuesList.size(); index++) {
            str[index] = "\"" + valuesList.get(index).get("EventID").toString() + "\"";
        }
        String commaseperated = TextUtils.join(",", str);
        dbOperations.markEventsSynced(commaseperated, 5023, dbCallback);
    }
}
