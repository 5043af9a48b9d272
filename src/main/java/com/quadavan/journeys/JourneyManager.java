package com.quadavan.journeys;

import android.content.Context;

import com.quadavan.utils.BKUtilLogger;
import com.squareup.duktape.Duktape;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the campaign journeys in the rule engine's JavaScript context ($BK$.Journey of the rules
 * wrapper): it feeds events, activity responses and user info to the journeys and asks them
 * which activity a request should show. Every call is ignored (logged) while no journey script
 * is loaded.
 */
public class JourneyManager {

    /** Gets the JavaScript context once the journeys of a rules version are to be evaluated. */
    public interface JourneyJsCallback {
        void evaluateRules(Duktape ctx);
    }

    /** What a journey says about a requested activity: mode ("i" = in-app), state, activity id. */
    public static class JourneyAction {
        private final String mode;
        private final String state;
        private final String activityId;

        public JourneyAction(String mode, String state, String activityId) {
            this.mode = mode;
            this.state = state;
            this.activityId = activityId;
        }

        public String getMode() {
            return mode;
        }

        public String getState() {
            return state;
        }

        public String getActivityId() {
            return activityId;
        }
    }

    private final Duktape duktape;
    private String ruleVersion;

    public JourneyManager(Duktape duktape) {
        this.duktape = duktape;
    }

    public String getRuleVersion() {
        return ruleVersion;
    }

    /** Hands the journey context to the callback, which loads the rules and filters the inbox. */
    public void loadJourneyJsContent(Context context, String ruleVersion, JourneyJsCallback callback) {
        this.ruleVersion = ruleVersion;
        callback.evaluateRules(duktape);
    }

    public JourneyAction findJourneyAction(int activityType, String activityId) {
        Object result = call("findAction", String.valueOf(activityType), JSONObject.quote(activityId));
        if (result == null) {
            return null;
        }
        try {
            JSONObject action = new JSONObject(result.toString());
            return new JourneyAction(action.optString("mode"), action.optString("state"), action.optString("activityId"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void recordEvent(String eventJson) {
        call("recordEvent", jsonArg(eventJson));
    }

    public void handleActivityResponse(String responseJson) {
        call("activityResponse", jsonArg(responseJson));
    }

    public void onUserInfoUpdated(String userInfoJson) {
        call("userInfoUpdated", jsonArg(userInfoJson));
    }

    /** Drops the journeys whose campaigns the new inbox no longer holds. */
    public void clearJourney(String inboxJson) {
        call("clear", jsonArg(inboxJson));
    }

    private static String jsonArg(String json) {
        return json == null ? "null" : "JSON.stringify(JSON.parse(" + JSONObject.quote(json) + "))";
    }

    private Object call(String function, String... args) {
        if (duktape == null) {
            return null;
        }
        StringBuilder script = new StringBuilder("(typeof $BK$ !== 'undefined' && $BK$.Journey && $BK$.Journey.")
                .append(function).append(") ? $BK$.Journey.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i == 0 ? "" : ",").append(args[i]);
        }
        script.append(") : null;");
        try {
            return duktape.evaluate(script.toString());
        } catch (RuntimeException e) {
            BKUtilLogger.showErrorLog("bk_test", "Journey " + function + " failed", e);
            return null;
        }
    }
}
