package com.quadavan.ruleengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVanState;
import com.quadavan.InboxJourneyLoader;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.ruleengine.BkJsEngine.BkRuleEngineListener;
import com.quadavan.ruleengine.BkJsEngine.EngineLogger;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.squareup.duktape.Duktape;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls go through two gates: init sets engineInitialised, and prepareEngine sets
 * jsEnginePrepared; most calls need both.
 */
public class RuleEngine {

    private final BkRuleEngineListener engineListener;
    private final EngineLogger engineLogger;
    private boolean engineInitialised;//Indicates whether init() is called
    private boolean jsEnginePrepared;//Indicates whether Engine properly loaded with Rules and Agg Map.
    private BkJsEngine jsEngine;

    /**
     * Create Rule Engine with its caller listener and Engine logger
     * @param engineLogger     EngineLogger to handle engine logs.
     * @param engineListener BkRuleEngineListener to handle Actions taken by Rule Engine.
     */
    public RuleEngine(EngineLogger engineLogger,
            BkRuleEngineListener engineListener) {
        this.engineLogger = engineLogger;
        this.engineListener = engineListener;

    }

    /**
     * Gives Engine initialisation success or failure.
     *
     * @return true if init() is called successfully.
     */
    public boolean getEngineInitialised() {
        return this.engineInitialised;
    }

    /**
     * Prepare Rule Engine by loading the rules and prepareAggregateMap (i.e Inbox information's like aggDefs and aggValues)
     *
     * @param aggDefs  Inbox Definitions
     * @param aggValue Inbox Values.
     * @param rules    Inbox Rules.
     * @param aggMap   Local copy of Agg Map.
     */
    public void prepareEngine(String aggDefs,
            final String aggValue,
            final String rules,
            final String aggMap,
            Context context) {

        long start = System.currentTimeMillis();

        // Polls every 100 ms for up to about 1 s for init to finish on another thread, then gives
        // up without preparing.
        while (!engineInitialised) {
            SystemClock.sleep(100);
            if (System.currentTimeMillis() - start >= 1000) {
                BKUtilLogger.showErrorLog("bk", "BK JS ENGINE not initialized, preparation skipped");
                return;
            }
        }
        BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: prepareEngine before");
        jsEngine.prepareEngine(aggDefs, aggValue, rules, aggMap,context);
        BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: prepareEngine after");
        // Set only after the JS prepare call returns normally; if it throws, the engine stays
        // unprepared.
        jsEnginePrepared = true;
    }
    /**
     * Passes an event to the JS Engine once it is prepared.
     * @param bkEventJson event to be processed.
     */
    public void processEvent(String bkEventJson) {
        if (jsEngine != null && jsEnginePrepared) {
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: processEvent before");
            jsEngine.processEvent(bkEventJson);
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: processEvent after");
        } else {
            BKUtilLogger.showErrorLog("bk_test", "BKRuleEngine:: bk rule engine not prepared yet. bkJsEngine :" + jsEngine+", jsEnginePrepared : "+jsEnginePrepared);
        }
    }

    /**
     * Handles streak data. pushes streak data to JS Engine.
     * @param streakJson streak data to be pushed to JS ENgine.
     */
    public void processStreakData(String streakJson){
        if (jsEngine != null && jsEnginePrepared) {
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: processStreakData before");
            jsEngine.processStreakData(streakJson);
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: processStreakData after");
        } else {
            BKUtilLogger.showErrorLog("bk_test", "BKRuleEngine:: processStreakData bk rule engine not prepared yet. bkJsEngine :" + jsEngine+", jsEnginePrepared : "+jsEnginePrepared);
        }
    }

    /**
     * Handles survey rules. pushes rule to JS Engine.
     * @param rules survey rules to be pushed to JS ENgine.
     */
    public void setSurveyRules(String rules){
        if (jsEngine != null && jsEnginePrepared) {
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: setSurveyRules before");
            jsEngine.setSurveyRules(rules);
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: setSurveyRules after");
        } else {
            BKUtilLogger.showErrorLog("bk_test", "BKRuleEngine in setSurveyRules :: bk rule engine not prepared yet. bkJsEngine :" + jsEngine+", jsEnginePrepared : "+jsEnginePrepared);
        }
    }

    /**
     * Pushes a session event with the given duration to JS Engine.
     * @param sessionTime session duration.
     */
    public void createSessionEvent(Long sessionTime) {
        // Skips the prepared check, so it can reach the engine before its rules are loaded; a null
        // engine or null duration is caught here.
        try {
            jsEngine.createSessionEventWithDuration(sessionTime);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Handles Page View Event and pushes to JS Engine.
     * @param reqBody page view params
     * @param engageTime page view duration
     */
    public void trackPageView(String reqBody, long engageTime) {
        JSONObject bkEventObj = new JSONObject();
        try {
            bkEventObj.put("type", BKProperties.BKEventType.BK_EVENT_PAGEVIEW.getValue());
            bkEventObj.put("subtype", "PageViews");
            bkEventObj.put("timer", engageTime);
            // params holds the request body as a string, not as a nested object.
            bkEventObj.put("params", reqBody);
            processEvent(bkEventObj.toString());
        } catch (final Exception e) {
        }
    }

    /**
     * Handles Attribution Event.
     * @param referrerMap referrer params.
     */
    public void trackAttribution(HashMap<String, Object> referrerMap) {
        JSONObject bkEventObj = new JSONObject();
        try {
            bkEventObj.put("type", BKProperties.BKEventType.BK_EVENT_SESSION.getValue());
            bkEventObj.put("subtype", "Attribution");
            bkEventObj.put("timer", 0);
            JSONObject paramsObj = new JSONObject();
            if (referrerMap != null) {
                for (final String key : referrerMap.keySet()) {
                    paramsObj.put(key, referrerMap.get(key));
                }
            }

            bkEventObj.put("params", paramsObj);
            processEvent(bkEventObj.toString());

        } catch (final Exception e) {
        }
    }

    /**
     * Handles App Install and App Launch Event.
     * @param eventType between APP_LAUNCH and APP_INSTALL.
     */
    public void trackAppLaunch(int eventType) {
        String event;
        // Any value other than APP_LAUNCH is reported as AppInstall.
        if (eventType == BKProperties.BKEventSubType.BK_EVENT_APP_LAUNCH.getValue()) {
            event = "AppLaunch";
        } else {
            event = "AppInstall";
        }
        JSONObject bkEventObj = new JSONObject();
        try {
            bkEventObj.put("type", BKProperties.BKEventType.BK_EVENT_SESSION.getValue());
            bkEventObj.put("subtype", "Sessions");
            // Unlike the other events, there is no timer field, and params is a plain string.
            bkEventObj.put("params", event);
            processEvent(bkEventObj.toString());
        } catch (final Exception e) {
        }
    }

    /**
     * Loads the rule engine wrapper into a new JS Engine.
     * @param context app context.
     * @param wrapperCode wrapper containing rule engine code.
     * @param duktape duktape engine for Java - JS communication.
     */
    public void init(Context context, String wrapperCode, Duktape duktape) {

        // A new BkJsEngine replaces the old one before loading, so a failed load leaves the new
        // engine in place but not initialised.
        jsEngine = new BkJsEngine(duktape);
        BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: init before");
        try {
            jsEngine.loadWrapper(wrapperCode, engineLogger, this.engineListener);
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: init after");
            // Reached only when loadWrapper does not throw; a null duktape still counts as
            // initialised.
            engineInitialised = true;
        } catch (Exception e) {
            BKUtilLogger.showDebugLog("bk_test", "Syntax error in rules.js, clearing rules file in cache and db.");
            e.printStackTrace();
        }

    }

    /**
     * Handles Inbox Loading/update by Processing inbox data with rules.
     * @param aggDefs available aggDefs (Inbox Definitions).
     * @param aggValues available aggValues (Inbox Values).
     * @return inbox response.
     */
    public String processInbox(String aggDefs, String aggValues) {
        // Not gated on preparation, and throws if init has never been called.
        return jsEngine.processInbox(aggDefs, aggValues);
    }

    /**
     * Processes the rules with the current platform info.
     * @param context app context.
     * @param rules complete rules meant for inbox.
     * @return true if processing the rules gives a non-empty result.
     */
    public boolean isRulesUpdateNeeded(Context context, String rules) {
        // If the version lookup or JSON building fails, an empty string is sent as the values.
        String aggValues = "";
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            boolean isUserLogged = new UserInfoOperations(context).hasToken(QuadaVanState.getInstance().appUid);
            aggValues = InboxJourneyLoader.buildPlatformJson(DeviceInfo.PLATFORM, versionName, isUserLogged);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Goes through the shared engine in QuadaVanState rather than this instance.
        return !TextUtils.isEmpty(
                QuadaVanState.getInstance().ruleEngine.processInbox(rules, aggValues));
    }

    /**
     * Handles Survey Submit Event.
     * @param surveyData survey data to be evaluated.
     * @return survey response in the form of Message if it exists.
     */
    public String evaluateSurveyResponse(String surveyData) {
        if (jsEngine != null && jsEnginePrepared) {
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: evaluateSurveyResponse before");
            String response = jsEngine.evaluateSurveyResponse(surveyData);
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: evaluateSurveyResponse after : "+response);
            return response;
        } else {
            BKUtilLogger.showErrorLog("bk_test", "BKRuleEngine in evaluateSurveyResponse :: bk rule engine not prepared yet. bkJsEngine :" + jsEngine+", jsEnginePrepared : "+jsEnginePrepared);
        }
        return null;
    }

    /**
     * Gets Currently available Streak Data.
     * @return streak data list.
     * */
    public String getStreakData(){
        String response = null;
        if (jsEngine != null && jsEnginePrepared) {
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: getStreakData before");
            response = jsEngine.getStreakData();
            BKUtilLogger.showDebugLog("bk_test", "BKRuleEngine :: getStreakData after : "+response);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "BKRuleEngine in getStreakData :: bk rule engine not prepared yet. bkJsEngine :" + jsEngine+", jsEnginePrepared : "+jsEnginePrepared);
        }
        return response;
    }
}
