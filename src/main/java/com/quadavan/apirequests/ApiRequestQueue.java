/*
 * Runs API requests one at a time, in the order they were enqueued. enqueue adds an entry holding
 * a key, a request type and a weak reference to a Context, then calls processNext, which does
 * nothing while a request is in flight. processNext takes the head entry, builds a network request
 * for its type, sets its appuid parameter to the key and executes it. The response callback clears
 * the in-flight flag and calls processNext again, so the queue drains entry by entry. The list and
 * flag are static, so all callers share one queue.
 */
package com.quadavan.apirequests;

import android.content.Context;

import com.quadavan.QuadaVanState;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.networking.RequestParam;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ApiRequestQueue {
    /**
     * Shared first-in, first-out list of entries waiting to run; enqueue appends, and processNext
     * removes from index 0.
     */
    private static final List<PendingRequest> pendingRequests = new ArrayList<>();
    /**
     * True from the moment an entry is taken until its response arrives, so a second request
     * cannot start in the meantime.
     */
    private static boolean isProcessing = false;

    private static void processNext() {
        if (isProcessing || pendingRequests.size() <= 0) return;
        isProcessing = true;
        final PendingRequest request = pendingRequests.remove(0);
        Context appContext = request.contextRef.get();
        if (appContext == null) {
            // context was collected; skip this request and continue with the next one
            isProcessing = false;
            processNext();
            return;
        }
        final Context appContext1 = appContext;
        NetworkRequest networkRequest = new ApiRequestBuilder(
                appContext).buildRequest(request.type);
        List<RequestParam> requestParamsList = networkRequest.getParams();
        // Drops only the first param named appuid, ignoring case, so the one appended below
        // carries the queued key in its place.
        for (int i = 0; i < requestParamsList.size(); i++) {
            if (requestParamsList.get(i).getName().equalsIgnoreCase("appuid")) {
                requestParamsList.remove(i);
                break;
            }
        }
        requestParamsList.add(new RequestParam("appuid", request.key));
        NetworkClient.execute(networkRequest, new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response,
                                   String errorMessage) {
                // Only responseCode 0 records the request status; a failed request is not re-queued,
                // and the queue moves on either way.
                boolean success = responseCode == 0;
                if (success) {
                    QuadaVanState.getInstance().updateDeleteUserData(appContext1, request.key, request.type, 1,
                            DateUtils.getUtcTimeMillis());
                }
                isProcessing = false;
                processNext();
            }
        });
    }

    public static void enqueue(final String key, int type, final Context ctx) {
        // The context is held weakly, so a waiting entry does not keep it alive; processNext skips
        // the entry once it is gone.
        final PendingRequest request = new PendingRequest(key, type, new WeakReference<>(ctx));
        pendingRequests.add(request);
        processNext();
    }

    private static class PendingRequest {
        final String key;
        final int type;
        final WeakReference<Context> contextRef;

        public PendingRequest(String key, int type, WeakReference<Context> contextRef) {
            this.key = key;
            this.type = type;
            this.contextRef = contextRef;
        }
    }
}
