/*
 * Wraps one Duktape JavaScript context. loadWrapper exposes a logger and an action listener as JS
 * globals and evaluates the wrapper script. The other methods call JS functions by building script
 * text around JSON arguments, each passed through jsonArg. prepareEngine builds the aggregate map,
 * records the initialise time, loads rules and sends a zero-length session event, in that order.
 */
package com.quadavan.ruleengine;

import android.content.Context;

import com.quadavan.BKProperties;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceStore;
import com.squareup.duktape.Duktape;

import org.json.JSONObject;

public class BkJsEngine {

    /**
     * Can be null; the methods that touch it check first and then do nothing beyond logging.
     */
    private Duktape duktape;

    /**
     * Bound as the JS global engineListener, so the wrapper reports actions and aggregate updates
     * back into Java through these methods.
     */
    public interface BkRuleEngineListener {
        void onActionReceived(String tracker, String trigger, String campaign, String activity, String response,String behavior);

        void onAggregatesUpdate(String aggMap);
    }

    public interface EngineLogger {
        void log(String logML);
    }

    public BkJsEngine(Duktape duktape) {
        this.duktape = duktape;
    }

    /**
     * Both globals are set before the wrapper is evaluated, so the wrapper's top-level code can
     * already reference them.
     */
    public void loadWrapper(String wrapper,
            EngineLogger engineLogger,
            BkRuleEngineListener ruleEngineListener) {


        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return;
        }

        //Init logger
        duktape.set("engineLogger",
                EngineLogger.class,
                engineLogger);

        duktape.set("engineListener", BkRuleEngineListener.class, ruleEngineListener);
        BKUtilLogger.showInfoLog("bk_test", "BkJsEngine loaded ;; updated engineLogger and engineListener");

        duktape.evaluate(wrapper, "wrapperJS");
        BKUtilLogger.showInfoLog("bk_test", "BkJsEngine loaded wrapperJS");


    }

    public void processEvent(String event) {
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return;
        }
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: processEvent.. " + event);

        // For the event {"a":1} the script is
        // processEvent(JSON.stringify(JSON.parse("{\"a\":1}"))), so JS receives a re-serialised
        // string; text that is not valid JSON makes JSON.parse throw inside evaluate.
        duktape.evaluate("processEvent(JSON.stringify(" + jsonArg(event) + "))");
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: processEvent.. --");
    }

    public void processStreakData(String data) {
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return;
        }
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: processStreakData.. " + data);

        duktape.evaluate("processStreakData(JSON.stringify(" + jsonArg(data) + "))");
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: processStreakData.. --");
    }

    public void setSurveyRules(String rules){
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "setSurveyRules duktape is null");
            return;
        }
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: before setSurveyRules.. " + rules);

        duktape.evaluate("$BK$.setSurveyRules(JSON.stringify(" + jsonArg(rules) + "));");

        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: after setSurveyRules.. --");
    }

    public String processInbox(String inboxDefinition, String inboxValues) {
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return null;
        }
        // The definition goes first and the values second, each round-tripped through JSON.parse
        // and JSON.stringify like the other calls.
        Object object= duktape.evaluate("processInbox(JSON.stringify(" + jsonArg(inboxDefinition) + "),JSON.stringify(" + jsonArg(inboxValues) + "));");
        return object != null ? object.toString() : null;
    }

    public void prepareEngine(String inboxDefinition, String inboxValue, String rules, String aggMap,Context context) {

        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: prepareEngine.. before prepareAggregateMap");
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: aggDefs:" + inboxDefinition);
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: aggVales:" + inboxValue);
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: localMap:" + aggMap);

        // A null or empty map reaches prepareAggregateMap as an empty array rather than null or
        // undefined.
        if (aggMap == null || aggMap.isEmpty()) aggMap = "[]";
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return;
        }
        // The argument order here is values, definitions, map, which differs from this method's
        // parameter order.
        duktape.evaluate("prepareAggregateMap(" + jsonArg(inboxValue) + "," + jsonArg(inboxDefinition) + "," + jsonArg(aggMap) + ");");
        if(context!=null){
            // The timestamp is stored before rules load, and it is skipped when no context is
            // given.
            PreferenceStore.getInstance(context).putLong("bkInitialiseTime",System.currentTimeMillis());
        }
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: prepareEngine.. after prepreAggregateMap");
        duktape.evaluate("$BK$.loadRules(JSON.stringify(" + jsonArg(rules) + "));");
        createSessionEventWithDuration(0l);
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: prepareEngine.. after loadRules");
    }

    /**
     * Builds {type, subtype "Sessions", timer, params {}} and feeds it through processEvent; if a
     * put throws, the partly filled object is still sent.
     */
    public void createSessionEventWithDuration(long duration) {
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: createSessionEventWithDuration.. " + duration);
        JSONObject bkEventObj = new JSONObject();
        try {
            bkEventObj.put("type", BKProperties.BKEventType.BK_EVENT_SESSION.getValue());
            bkEventObj.put("subtype", "Sessions");
            bkEventObj.put("timer", duration);
            JSONObject paramsObj = new JSONObject();
            bkEventObj.put("params", paramsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String initialiseTimeJson = bkEventObj.toString();
        BKUtilLogger.showDebugLog("bk_test", "BkJsEngine:: createSessionEventWithDuration initialiseTimeJson.. " + initialiseTimeJson);

        processEvent(initialiseTimeJson);
    }

    public String evaluateSurveyResponse(String response) {
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return null;
        }
        Object object= duktape.evaluate("$BK$.evaluateSurveyResponse(JSON.stringify(" + jsonArg(response) + "));");
        return object != null ? object.toString() : null;
    }

    // passes JSON text to the engine as a string literal that is parsed there
    private static String jsonArg(String json) {
        // A null argument becomes the JS literal null, so JSON.stringify yields the string "null".
        if (json == null) {
            return "null";
        }
        // Blank text such as "  " becomes undefined, which JSON.stringify turns into undefined
        // rather than a string.
        if (json.trim().isEmpty()) {
            return "undefined";
        }
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, which makes it a valid JS string literal.
        return "JSON.parse(" + JSONObject.quote(json) + ")";
    }

    public String getStreakData() {
        if (duktape == null) {
            BKUtilLogger.showInfoLog("bk_test", "duktape is null");
            return null;
        }
        Object object= duktape.evaluate("$BK$.getStreakData();");
        return object != null ? object.toString() : null;
    }
}
