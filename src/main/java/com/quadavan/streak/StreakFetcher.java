/*
 * Requests streak data as soon as it is constructed and passes the result to a RuleEngine.
 * ApiRequestBuilder produces the request string and NetworkClient.execute sends it. The callback
 * parses only a response code of 0: it wraps the response's "data" array in a payload typed
 * "Streak" with subtype "PreDefinedEvents". That payload reaches the engine only through
 * dispatchStreakData, which skips a null engine.
 */
package com.quadavan.streak;

import android.content.Context;

import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.ruleengine.RuleEngine;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreakFetcher {
    public StreakFetcher(Context context, RuleEngine ruleEngine) {
        fetchStreakData(context, ruleEngine);
    }

    private void fetchStreakData(Context context, final RuleEngine ruleEngine) {
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context);
        String apiStr = requestBuilder.buildStreakRequest();
        NetworkClient.execute(apiStr, new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                // Only response code 0 is parsed. Any other code is logged together with its
                // payload.
                if (responseCode == 0) {
                    // A body that is not JSON, lacks "data" or whose "data" is not an array, as
                    // well as a null response, ends in the catch below, where the error is printed
                    // and nothing is dispatched.
                    try {
                        // Parse API response
                        JSONObject responseObj = new JSONObject(response.toString());

                        JSONArray dataArray = responseObj.getJSONArray("data");

                        // Build payload
                        JSONObject payload = new JSONObject();
                        payload.put("type","Streak");
                        payload.put("subType","PreDefinedEvents");
                        // The array is embedded unchanged, so the engine receives a JSON object
                        // with the three keys type, subType and streakData.
                        payload.put("streakData", dataArray);

                        // Dispatch to rule engine
                        dispatchStreakData(ruleEngine, payload.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BKUtilLogger.showDebugLog("bk_test", "onResponseReceived fetchStreakData" + response);
                }
            }
        });
    }

    public void dispatchStreakData(RuleEngine ruleEngine, String data) {
        // A null engine drops the payload silently. Exceptions from processEvent are printed
        // rather than rethrown, so the network callback always returns normally.
        if (ruleEngine != null) {
            try {
                ruleEngine.processEvent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
