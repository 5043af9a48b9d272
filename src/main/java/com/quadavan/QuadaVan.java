/*
 * Public entry point of an SDK, exposed as one eagerly created shared instance. It starts
 * authentication from a Bundle or from a JSON config, then gates event creation, activity and ad
 * presentation, inbox, badge, location, rewards and push calls on flags held in the shared
 * QuadaVanState. Initialisation must come first: it stores the context, sets the state flags and
 * endpoints, then validates and saves the options before authentication continues in
 * onAppStatusResult through AuthSessionManager. Most methods check checkInitialized and then
 * QuadaVanState's isActive before handing off to a manager. Results go to the listener passed with
 * the call, or else to the global QuadaVanCallback.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quadavan.activity.ads.AdViewManager;
import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.activity.badges.BadgeListBuilder;
import com.quadavan.activity.trivia.pojos.Option;
import com.quadavan.activity.tutorials.TutorialCallbackHandler;
import com.quadavan.activity.visualinbox.BKVisualInboxMessagesActivity;
import com.quadavan.activitymanager.ActivityPresenter;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.apirequests.TriviaJsonParser;
import com.quadavan.analytics.SessionManager;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKBadgeAccessListener;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.callback.BKCampaignDetailsLoadedCallback;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.callback.BKInboxAccessListener;
import com.quadavan.callback.BKInboxActivityCallback;
import com.quadavan.callback.BKPushCompletionBlock;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.callback.QuadaVanCallback;
import com.quadavan.callback.QuadaVanUserStateCompletion;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.core.util.JsonUtils;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.InboxManager;
import com.quadavan.journeys.JourneyManager;
import com.quadavan.location.LocationTracker;
import com.quadavan.pushnotifications.BKNotificationsCountResponseListener;
import com.quadavan.pushnotifications.BKNotificationsResponseListener;
import com.quadavan.pushnotifications.PushDataHandler;
import com.quadavan.rewards.BKRewardsResponseListener;
import com.quadavan.rewards.RewardsManager;
import com.quadavan.ruleengine.RuleEngine;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.FileUtils;
import com.quadavan.utils.PayloadUtils;
import com.quadavan.utils.PreferenceStore;
import com.quadavan.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appContext, activityTracker, initContext, checkInitialized and the auth helpers used below are
 * inherited from SdkInitializer; onAppStatusResult overrides its hook.
 */
public class QuadaVan extends SdkInitializer {

    /**
     * Public key names exposed to callers; their string values are what gets looked up, so a
     * changed value no longer matches keys already written by apps.
     */
    public static final String BK_LOLLIPOP_NOTIFICATION_ICON = "UpshotPushSmallIcon";
    public static final String BK_LOLLIPOP_NOTIFICATION_ICON_BG_COLOR = "UpshotPushSmallIconColor";
    public static final String BK_BELOW_LOLLIPOP_NOTIFICATION_ICON = "belowLollipopNotificationSmallIcon";
    public static final String BK_PERMISSIONS = "BK_Permissions";

    /**
     * Payload key that every page-view event must carry: createEvent returns null for
     * pageViewNative or pageViewWeb events whose payload lacks it.
     */
    public static final String BK_CURRENT_PAGE = "pageTo";
    public static final String BK_HEATMAP_X = "heatmapX";
    public static final String BK_HEATMAP_Y = "heatmapY";

    /**
     * Public key names for in-app purchase payload fields, exposed so callers can build payloads
     * with matching keys.
     */
    public static final String BK_IAP_ITEM_ID = "itemId";
    public static final String BK_IAP_ITEM_PRICE = "itemPrice";
    public static final String BK_IAP_ITEM_QUANTITIY = "itemQuantitiy";
    public static final String BK_IAP_ITEM_CATEGORY = "itemCat";
    public static final String BK_IAP_ITEM_SUB_CATEGORY = "itemSubCat";
    public static final String BK_IAP_ITEM_PURCHASED_DATE = "itemPurchaseDate";
    public static final String BK_IAP_ITEM_PURCHASED_TOTAL = "itemPurchaseTotal";
    public static final String BK_IAP_ITEM_PURCHASED_STATE = "itemPurchaseState";
    public static final String BK_IAP_ITEM_CURRENCY = "itemCurrency";

    /**
     * Created when the class loads; the private constructor below keeps this the only instance,
     * and getBKInstance returns it.
     */
    private static final QuadaVan instance = new QuadaVan();

    /**
     * Created lazily in onAppStatusResult and reused; isBkAuthenticated treats a null manager as
     * not authenticated.
     */
    private AuthSessionManager authManager;
    /**
     * Global fallback receiver: most methods deliver here only when no listener was passed with
     * the call.
     */
    private QuadaVanCallback quadaVanCallback;
    private BKCampaignDetailsLoadedCallback campaignDetailsLoadedCallback;
    /**
     * Built on first use by getRewardsManager and reused for every rewards request.
     */
    private RewardsManager rewardsManager;

    private QuadaVan() {
    }

    public static QuadaVan getBKInstance() {
        return instance;
    }

    /**
     * The callback is called on every early exit, so it must be non-null. A null context fails
     * before anything is stored.
     */
    public static void initialiseQuadaVan(Context context, Bundle appOptions, BKAuthCallback bkAuthCallback) {
        if (context == null) {
            BKUtilLogger.showErrorLog("bk", "context null");
            bkAuthCallback.onAuthenticationError("Invalid parameters");
            return;
        }
        // The context is stored before appOptions is checked, so a null bundle still leaves the
        // SDK holding a context.
        getBKInstance().initContext(context);
        if (appOptions == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            bkAuthCallback.onAuthenticationError("Invalid parameters");
            return;
        }
        QuadaVanState.initUserAgent(context);

        // isActive is raised early only when both raw keys are present; the config-file overload
        // writes bkApplicationID and bkApplicationOwnerID instead, so this test does not raise
        // isActive for it.
        if (appOptions.containsKey("ownerId") && appOptions.containsKey("appId")) {
            QuadaVanState.getInstance().isActive = true;
        }
        QuadaVanState.applyEndPoints(context, appOptions, false);
        QuadaVanState.isInboxProcessLoaded = false;
        // An init caused by an SDK operation leaves isReady false; any other caller, including one
        // that omits the flag, gets true.
        boolean isSdkOperation = appOptions.getBoolean("bkInitHappensDueToSDKOperation", false);
        if (isSdkOperation) {
            QuadaVanState.getInstance().isReady = false;
        } else {
            QuadaVanState.getInstance().isReady = true;
        }

        new UserInfoManager(context).fetchAppUid();

        // Duplicate-session guard: if the passed launch option equals the stored Session_Event_ID,
        // for example "s1" and "s1", the call reports "Session already exists" and returns before
        // badges are cleared or authentication starts.
        if (appOptions.containsKey("bkApplicationLaunchOptions")) {
            String launchOptionsNew = appOptions.getString("bkApplicationLaunchOptions");// session ID
            String prevLaunchOption = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");  // session ID
            if (launchOptionsNew != null && launchOptionsNew.equals(prevLaunchOption)) {
                BKUtilLogger.showErrorLog("bk_test", "Session already exists");
                bkAuthCallback.onAuthenticationError("Session already exists");
                return;
            }
        }

        // Pending badges are settled before authentication so they are not left in preferences
        // across a new session.
        clearPendingBadges(context);

        instance.authenticate(appOptions, bkAuthCallback, context);
        // Runs after authenticate returns, including when validateConfig rejected the options, so
        // isAppLaunchPending is set on every path that reaches authentication.
        markInboxProcessed();

    }

    /**
     * Initialises the SDK from the appId, ownerId and options found in UpshotConfig.json.
     */
    public static void initialiseQuadaVan(Context context, BKAuthCallback bkAuthCallback) throws Exception {
        // Maps config keys to bundle keys: appId to bkApplicationID, ownerId to
        // bkApplicationOwnerID, crashlogEnabled to bkExceptionHandler, location to
        // bkFetchLocation, debugLogs to bkDebugLogger. A blank or whitespace-only appId or ownerId
        // throws before any bundle is built.
        JSONObject config = QuadaVanState.loadUpshotConfig(context);
        boolean hasAppId = config.has("appId") && !config.getString("appId").trim().isEmpty();
        boolean hasOwnerId = config.has("ownerId") && !config.getString("ownerId").trim().isEmpty();
        if (!hasAppId || !hasOwnerId) {
            throw new Exception("QuadaVan:: appId and/or ownerId missing in UpshotConfig.json");
        }
        Bundle appOptions = new Bundle();
        appOptions.putString("bkApplicationID", config.getString("appId"));
        appOptions.putString("bkApplicationOwnerID", config.getString("ownerId"));
        // Only the api and events endpoint entries are copied; any other keys inside endPoints are
        // not passed on.
        if (config.has("endPoints")) {
            JSONObject endPoints = config.optJSONObject("endPoints");
            if (endPoints.has("api")) {
                appOptions.putString("api", endPoints.getString("api"));
            }
            if (endPoints.has("events")) {
                appOptions.putString("events", endPoints.getString("events"));
            }
        }
        // getBoolean and getInt throw JSONException when a present key holds the wrong type, and
        // that escapes through the declared Exception.
        if (config.has("crashlogEnabled")) {
            appOptions.putBoolean("bkExceptionHandler", config.getBoolean("crashlogEnabled"));
        }
        if (config.has("location")) {
            appOptions.putBoolean("bkFetchLocation", config.getBoolean("location"));
        }
        if (config.has("debugLogs")) {
            appOptions.putBoolean("bkDebugLogger", config.getBoolean("debugLogs"));
        }
        if (config.has("bkStorageAppMemory")) {
            appOptions.putBoolean("bkStorageAppMemory", config.getBoolean("bkStorageAppMemory"));
        }
        // The dispatch interval is applied only after initialisation, because setDispatchEventTime
        // returns early until checkInitialized passes.
        initialiseQuadaVan(context, appOptions, bkAuthCallback);
        if (config.has("dispatchInterval")) {
            int dispatchInterval = config.getInt("dispatchInterval");
            getBKInstance().setDispatchEventTime(dispatchInterval);
        }
    }

    /**
     * Each step runs only after validateConfig accepts the options; on failure the callback gets
     * the error and nothing is saved or started. Saving comes before the reset and the analytics
     * setup, and startAuth runs last.
     */
    private void authenticate(Bundle appOptions, BKAuthCallback bkAuthCallback, Context context) {
        if (!validateConfig(appOptions)) {
            BKUtilLogger.showErrorLog("bk", "Unable to authenticate BK for the given AppId/OwnerID.");
            bkAuthCallback.onAuthenticationError("Unable to authenticate BK for the given AppId/OwnerID.");
            return;
        }
        saveConfig(appOptions, context);
        resetLaunchState();
        initAnalytics(appOptions);
        startAuth(appOptions, bkAuthCallback);
    }

    /**
     * Each badge name waiting in the PendingBadges preference set is marked achieved in the inbox
     * database. The set is then emptied so the same names are not applied again on the next init.
     * An empty set skips the loop, and requestedFields is cleared either way.
     */
    private static void clearPendingBadges(Context context) {
        Set<String> pendingBadges = PreferenceStore.getInstance(context).getStringSet("PendingBadges");
        InboxDatabaseOperations inboxDBOperations = new InboxDatabaseOperations(context);
        for (String achievedBadgeName : pendingBadges) {
            inboxDBOperations.markPendingBadgeAchieved(achievedBadgeName);
        }
        PreferenceStore.getInstance(context).putStringSet("PendingBadges", Collections.<String>emptySet());
        QuadaVanState.getInstance().requestedFields.clear();
    }

    /**
     * Only raises isAppLaunchPending in the shared state; nothing here reads the inbox.
     */
    private static void markInboxProcessed() {
        QuadaVanState.getInstance().isAppLaunchPending = true;
    }

    /**
     * Shared gate for the event-creating methods. The checks run in order and the first that fails
     * logs and returns false: no valid context, not active, an appUidState of 0, or a sessionCount
     * of exactly 1.
     */
    private boolean isReadyForEvents() {
        if (!checkInitialized()) {
            BKUtilLogger.showErrorLog("bk", "BK context is not valid.");
            return false;
        }
        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
            return false;
        }
        if (QuadaVanState.getInstance().appUidState == 0) {
            BKUtilLogger.showErrorLog("bk", "BK USER_INFO_APPUID_STATE is inactive");
            return false;
        }
        if (QuadaVanState.getInstance().sessionCount == 1) {
            BKUtilLogger.showErrorLog("bk", "BK DATA_OPT_STATE is active i.e 1");
            return false;
        }
        return true;
    }

    /**
     * Outcomes: success with a new user sets isActive to showInbox and forces authentication;
     * success with an existing user sets isActive true without forcing; failure also sets isActive
     * true without forcing. For example, success, new user and showInbox false gives isActive
     * false and doForceAuth true.
     */
    @Override
    protected void onAppStatusResult(boolean success,
                                     boolean isNewUser,
                                     boolean showInbox, Bundle appOptions, BKAuthCallback bkAuthCallback) {
        boolean doForceAuth = false;
        if (success) {
            if (isNewUser) {
                QuadaVanState.getInstance().isActive = showInbox;
                doForceAuth = true;
            } else {
                QuadaVanState.getInstance().isActive = true;
            }
        } else {
            // authenticate on error
            QuadaVanState.getInstance().isActive = true;
        }
        // The manager is built with appContext once and reused by later status results and by
        // disableUser.
        if (authManager == null) {
            authManager = new AuthSessionManager(appContext);
        }

        authManager.authenticate(appContext, appOptions, showInbox, bkAuthCallback, doForceAuth);
    }

    /**
     * Replaces the stored context directly without going through initContext.
     */
    public void setContext(Context applicationContext) {
        appContext = applicationContext;
    }

    public void setUIPreferences(BKUIPrefComponents prefComponents) {
        QuadaVanState.getInstance().uiPrefComponents = prefComponents;
    }

    /**
     * Presents an activity of the given type. An empty activityId is passed on as "".
     *
     * @param ctx        application or activity context
     * @param type       the type of activity to present
     * @param activityId activityId to request, or empty string
     */
    public void getActivity(Context ctx, BKActivityTypes type, String activityId) {
        // canPresentActivity returns true when the request must be dropped, so a true result ends
        // the call here.
        if (canPresentActivity(ctx, type)) return;
        // Both callbacks are cleared so one set by an earlier overload is not invoked for this
        // callback-less request.
        QuadaVanState.getInstance().bannerAdCallback = null;
        QuadaVanState.getInstance().activityCallback = null;

        // Custom ads go through the banner path with no callback, so a cached banner goes to the
        // global QuadaVanCallback.
        if (BKActivityTypes.ACTIVITY_CUSTOM_AD == type) {
            presentBannerAd(ctx, type, activityId, null);
        } else {
            presentActivity(ctx, type, activityId);
        }
    }

    /**
     * Returns true for stop and false for go ahead. It rejects an invalid context, an
     * unauthenticated SDK and a null context or type; any Context subclass passes.
     */
    private boolean canPresentActivity(Context ctx, BKActivityTypes type) {
        if (!checkInitialized()) {
            BKUtilLogger.showErrorLog("bk", "Context is not valid.");
            return true;
        }

        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
            return true;
        }
        BKUtilLogger.showInfoLog("bk_test", "BKActivityTypes=========" + type);
        if (ctx != null && type != null) {
            if (!(ctx instanceof Application || ctx instanceof Activity || ctx instanceof Service)) {
                // any other context type is accepted as well
            }
        } else {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return true;
        }
        return false;
    }

    /**
     * Unlike the callback-less overload, this leaves bannerAdCallback untouched and always takes
     * the activity path, even for ACTIVITY_CUSTOM_AD.
     */
    public void getActivity(Context ctx, BKActivityTypes type,
                            String activityId,
                            BKActivityCallback activityCallback) {
        if (canPresentActivity(ctx, type)) return;

        QuadaVanState.getInstance().activityCallback = activityCallback;
        presentActivity(ctx, type, activityId);
    }

    /**
     * The view must be non-null because its context is read before any check. It is stored in the
     * shared state together with the callback before the activity is requested.
     */
    public void getActivity(View view, BKActivityTypes type,
                            String activityId,
                            BKActivityCallback activityCallback) {
        if (canPresentActivity(view.getContext(), type)) return;

        QuadaVanState bkState = QuadaVanState.getInstance();
        bkState.setView(view);
        bkState.activityCallback = activityCallback;
        presentActivity(view.getContext(), type, activityId);
    }

    /**
     * Keeps any previously stored activityCallback; the banner callback travels with this request
     * only.
     */
    public void getActivity(Context ctx, BKActivityTypes type,
                            String activityId,
                            BKBannerAdCallback bannerAdCallback) {
        if (canPresentActivity(ctx, type)) return;
        presentBannerAd(ctx, type, activityId, bannerAdCallback);
    }

    /**
     * Requests by id alone using appContext. It skips the isDebug check, the journey mapping and
     * the null-argument checks done in presentActivity.
     */
    public void getActivity(String activityId, BKActivityCallback activityCallback) {
        if (!checkInitialized()) return;

        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
            return;
        }
        QuadaVanState.getInstance().activityCallback = activityCallback;
        if (activityTracker == null) {
            activityTracker = new ActivityPresenter(appContext);
        }
        activityTracker.requestActivity(activityId);
    }

    /**
     * While QuadaVanState's isDebug is true, every presentation request is refused with a retry
     * message.
     */
    private void presentActivity(Context ctx, BKActivityTypes type, String activityId) {
        if (QuadaVanState.getInstance().isDebug) {
            BKUtilLogger.showErrorLog("bk_test", "Activity is already presented, try again");
            return;
        }
        // A null or empty activityId becomes "", so the tracker and journey lookup never receive
        // null.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        // The tracker is created with the first context passed and reused afterwards whatever
        // context later calls pass.
        if (activityTracker == null) {
            activityTracker = new ActivityPresenter(ctx);
        }
        // The journey lookup runs only when a rule engine exists and reports itself initialised
        // and a JourneyManager is present; otherwise result stays null and the plain request below
        // is used.
        boolean isEngineInvalid = false;
        JourneyManager.JourneyAction result = null;
        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
        if (ruleEngine == null || !ruleEngine.getEngineInitialised()) {
            BKUtilLogger.showErrorLog("bk_test", "Journey | Rule Engine is not initialized.");
            isEngineInvalid = true;
        }
        JourneyManager journeyManager = QuadaVanState.getInstance().journeyManager;
        if (journeyManager != null && !isEngineInvalid) {
            result = journeyManager.findJourneyAction(type.getValue(), activityId);
        }
        // A journey action redirects only when its mode is "i" and its state is "active". For
        // example, a match with activityId "A7" requests "A7" by id instead of the caller's type
        // and id; any other mode or state falls back to the request by type.
        if (result != null && "i".equals(result.getMode()) && "active".equals(result.getState())) {
            String mappedActivityID = result.getActivityId();
            activityTracker.requestActivity(mappedActivityID);
        } else {
            activityTracker.requestActivityOfType(type, activityId, null);
        }

    }

    /**
     * A banner view already held by AdViewManager is handed back at once without a new request.
     */
    private void presentBannerAd(Context ctx, BKActivityTypes type, String activityId, BKBannerAdCallback bannerAdCallback) {
        // Use an already available banner view if there is one, otherwise request the ad.
        RelativeLayout bannerView = AdViewManager.pickRandomBanner(type, activityId, bannerAdCallback);
        if (bannerView != null) {
            // A view can have only one parent, and Android throws if a view that still has one is
            // added elsewhere, so the banner is detached before the caller gets it.
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null) {
                bannerParent.removeView(bannerView);
            }

            // The per-call callback takes priority; with neither callback set the view is picked
            // but delivered to no one.
            if (bannerAdCallback != null) {
                bannerAdCallback.getBannerView(bannerView, activityId);
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().getBannerView(bannerView, activityId);
            }
            return;
        }
        // Reached only when no cached banner was available; the request carries the callback so
        // the loaded ad can be delivered to it.
        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        if (activityTracker == null) {
            activityTracker = new ActivityPresenter(ctx);
        }
        activityTracker.requestActivityOfType(type, activityId, bannerAdCallback);
    }

    /**
     * Creates a custom or page view event.
     * <ul>
     * <li>An invalid key returns null without crash</li>
     * <li>a valid key logs the event, associated eventID is
     * returned</li>
     * </ul>
     */
    public String createEvent(String eventKey, HashMap<String, Object> payload,
                              boolean launchFlag) {

        // The key is sanitised before validation, so the page-view comparisons below see the
        // sanitised form.
        if (!isReadyForEvents()) return null;
        String key = PayloadUtils.sanitizeKey(eventKey);
        if (!PayloadUtils.isValidEventName(key)) {
            BKUtilLogger.showInfoLog("bk_test", "createEvent 2 isProcessInboxLoaded: " + QuadaVanState.isInboxProcessLoaded);
            return null;
        }

        // Only the exact sanitised keys pageViewNative and pageViewWeb are treated as page views;
        // every other valid key becomes a custom event with label 0.
        boolean nativePage = key.equals("pageViewNative");
        boolean webPage = key.equals("pageViewWeb");

        BKProperties.BKEventType category;
        int label;
        if (nativePage || webPage) {
            category = BKProperties.BKEventType.BK_EVENT_PAGEVIEW;
            // For example, key pageViewWeb with payload {pageTo: "home"} gives category
            // BK_EVENT_PAGEVIEW and the web subtype's value as label; a null payload or one
            // missing pageTo returns null.
            if (payload != null && payload.containsKey(BK_CURRENT_PAGE)) {
                label = nativePage ? BKProperties.BKEventSubType.BK_EVENT_PAGEVIEW_NATIVE.getValue() : BKProperties.BKEventSubType.BK_EVENT_PAGEVIEW_WEB.getValue();
            } else {
                BKUtilLogger.showErrorLog("bk", "PageView Event's data should contain BK_CURRENT_PAGE key.");
                return null;
            }
        } else {
            // Custom events accept a null payload and send an empty map instead; page views never
            // get here without a payload.
            if (payload == null) {
                payload = new HashMap<>();
            }
            category = BKProperties.BKEventType.BK_EVENT_CUSTOM;
            label = 0;
        }
        // If sanitising throws, the unsanitised payload is still sent; the event is not dropped.
        try {
            payload = PayloadUtils.sanitizeKeys(payload);
        } catch (Exception e) {
            BKUtilLogger.showInfoLog("bk_test", "createEvent 3 isProcessInboxLoaded: " + QuadaVanState.isInboxProcessLoaded);
        }
        // The returned id comes from QuadaVanState.createEvent, and closeEvent later reads its
        // suffix to pick the event type.
        return QuadaVanState.createEvent(key, category, label, payload, launchFlag);
    }

    /**
     * Needs all four of attributionSource, utm_source, utm_medium and utm_campaign as non-empty
     * values; the first missing one logs and returns null. Extra keys are passed along as well.
     */
    public String createAttributionEvent(HashMap<String, String> attributionEvents) {

        if (!isReadyForEvents()) return null;

        BKProperties.BKEventType category;
        int action;

        category = BKProperties.BKEventType.BK_EVENT_SESSION;
        action = BKProperties.BKEventSubType.BK_EVENT_ATTRIBUTION.getValue();

        //AttributionEvent mandatory values
        if (attributionEvents == null) {
            BKUtilLogger.showErrorLog("bk", "While creating attribution data, data should not be empty");
            return null;
        }
        if (TextUtils.isEmpty(attributionEvents.get("attributionSource"))) {
            BKUtilLogger.showErrorLog("bk", "Attribution Source should not be empty");
            return null;
        }
        if (TextUtils.isEmpty(attributionEvents.get("utm_source"))) {
            BKUtilLogger.showErrorLog("bk", "utm Source should not be empty");
            return null;
        }
        if (TextUtils.isEmpty(attributionEvents.get("utm_medium"))) {
            BKUtilLogger.showErrorLog("bk", "utm medium should not be empty");
            return null;
        }
        if (TextUtils.isEmpty(attributionEvents.get("utm_campaign"))) {
            BKUtilLogger.showErrorLog("bk", "utm campaign should not be empty");
            return null;
        }
        // The string map is copied into an Object-valued map to match sanitizeKeys and
        // createEvent.
        HashMap<String, Object> payload = new HashMap<>();
        for (Map.Entry<String, String> entry : attributionEvents.entrySet()) {
            payload.put(entry.getKey(), entry.getValue());
        }
        // A sanitising failure is ignored and the copied payload is used unchanged.
        try {
            payload = PayloadUtils.sanitizeKeys(payload);
        } catch (Exception e) {

        }
        // Sent with an empty event key under the session category and attribution subtype. The
        // same payload is then stored as attribution sources, after the event is created.
        String event = QuadaVanState.createEvent("", category, action, payload, false);
        uploadUserDetails(payload);
        return event;
    }

    /**
     * A null or empty id is logged and ignored; any other id is passed to pauseSession.
     */
    public void closeEvent(String eventId) {
        if (!checkInitialized()) return;

        if (TextUtils.isEmpty(eventId)) {
            BKUtilLogger.showInfoLog("bk", "EventID cannot be null");
            return;
        }

        QuadaVanState.pauseSession(eventId);
    }

    /**
     * The event type is read from the id suffix: "$c" custom, "$p" page view, "$i" in-app
     * purchase. For example "x9$p" gives BK_EVENT_PAGEVIEW, and any other suffix leaves the type
     * null for buildPayload.
     */
    public void closeEvent(String eventId, HashMap<String, Object> payload) {
        if (!checkInitialized()) return;

        if (TextUtils.isEmpty(eventId)) {
            BKUtilLogger.showInfoLog("bk",
                    "EventID cannot be null. Provide a valid eventID");
            return;
        }
        BKProperties.BKEventType eventType = null;

        if (eventId.endsWith("$c")) {
            eventType = BKProperties.BKEventType.BK_EVENT_CUSTOM;
        } else if (eventId.endsWith("$p")) {
            eventType = BKProperties.BKEventType.BK_EVENT_PAGEVIEW;
        } else if (eventId.endsWith("$i")) {
            eventType = BKProperties.BKEventType.BK_EVENT_IN_APP_PURCHASE;
        }
        // buildPayload returns an array holding the payload and id, which is handed to the session
        // manager. Only QuadaVanException is caught here; other exceptions reach the caller.
        try {
            Object[] payloadAndId = PayloadUtils.buildPayload(PayloadUtils.sanitizeKeys(payload), eventType);
            SessionManager.getInstance(appContext).logCustomEvent(eventId, payloadAndId);
        } catch (QuadaVanException e) {
            BKUtilLogger.showErrorLog("bk", "Payload invalid. Please refer documentation.");
        }
    }

    /**
     * Passes the id and count through without checking the id.
     */
    public void closeEvent(String eventId, int count) {
        if (!checkInitialized()) return;

        SessionManager.getInstance(appContext).closeEvents(eventId, count);
    }

    /**
     * isStarted and isSyncing are reset before the dispatch so a run marked as in progress does
     * not hold this one back. Uses the passed context, not appContext.
     */
    public void dispatchNow(Context ctx, boolean isForcedSync, BKDispatchCallback dispatchCallback) {
        if (!checkInitialized()) return;
        QuadaVanState.getInstance().isStarted = false;
        QuadaVanState.getInstance().isSyncing = false;

        SessionManager.getInstance(ctx).dispatchAllEvents(dispatchCallback, isForcedSync);
    }

    /**
     * Only an Application or Activity context is accepted; a Service context, which
     * canPresentActivity allows, is rejected here.
     */
    public void terminate(Context ctx) {
        if (ctx == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }

        if (!(ctx instanceof Application || ctx instanceof Activity)) {
            BKUtilLogger.showErrorLog("bk", "Invalid context");
            return;
        }
        // The session is ended first, then a local broadcast on the action from BKBaseActivity is
        // sent, then every ad is removed: ACTIVITY_ANY with a null view reaches
        // AdViewManager.clearAll in stopAds.
        SessionManager.getInstance(ctx).endSession();

        String broadCastTag = BKBaseActivity.getBroadcastAction(ctx);
        Intent intent = new Intent(broadCastTag);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        stopAds(null, BKActivityTypes.ACTIVITY_ANY);

        QuadaVanState.getInstance().isSyncing = false;
        QuadaVanState.getInstance().isActive = true;

    }

    /**
     * Deletes the inbox files and the "QuadaVan" database and clears the stored user id;
     * in-memory state is left as it is.
     */
    public void resetQuadaVanData(Context context) {
        // Has no initialisation check, so it can run before init, but the context must be
        // non-null. Stored preferences other than User_Id are left alone.
        File inboxRootPath = new File(InboxManager.getInboxRootDirectory(context));
        FileUtils.deleteRecursively(inboxRootPath);
        context.deleteDatabase("QuadaVan");
        PreferenceStore.getInstance(context).putString("User_Id", "");
    }

    /**
     * Forwards to the shared state, which stores the value using the passed context.
     */
    public void setTechnologyType(final Context applicationContext, String technologyType) {
        QuadaVanState.getInstance().saveTechnologyType(applicationContext, technologyType);
    }

    /**
     * Every failure path reports false, to the per-call callback when one is given or else to the
     * global callback: an invalid context, no authentication, or a null bundle.
     */
    public void setUserInfoBundle(Bundle appUserInfo, BKUserInfoCallback bkUserInfoCallback) {
        if (!checkInitialized()) {
            SdkLogger.d("BK validateContext failed");
            if (bkUserInfoCallback != null) {
                bkUserInfoCallback.onUserInfoUploaded(false);
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().onUserInfoUploaded(false);
            }
            return;
        }
        // Authentication here means an AuthSessionManager exists and isActive is set. On success
        // the UserInfoManager constructor takes the bundle and callback, and reporting the outcome
        // is left to it.
        if (isBkAuthenticated()) {
            if (appUserInfo != null) {
                new UserInfoManager(appContext, appUserInfo, bkUserInfoCallback);

            } else {
                BKUtilLogger.showInfoLog("bk", "UserInfo bundle cannot be null");
                if (bkUserInfoCallback != null) {
                    bkUserInfoCallback.onUserInfoUploaded(false);
                } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                    QuadaVan.getBKInstance().getQuadaVanCallback().onUserInfoUploaded(false);
                }
            }
        } else {
            SdkLogger.d("BK not initialized/authenticated, ignoring user info update request:" + appUserInfo);
            if (bkUserInfoCallback != null) {
                bkUserInfoCallback.onUserInfoUploaded(false);
            } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                QuadaVan.getBKInstance().getQuadaVanCallback().onUserInfoUploaded(false);
            }
        }
    }

    /**
     * Stores the attribution payload as the user's attribution sources.
     */
    private void uploadUserDetails(HashMap appUserInfo) {
        new UserInfoManager(appContext).saveAttributionSources(appUserInfo);
    }

    /**
     * There are no initialisation or auth checks. The options and callback are stored in the
     * shared state for the started activity to read.
     */
    public void showInboxActivity(Context appContext, Bundle initExtras,
                                  BKInboxActivityCallback callback) {

        QuadaVanState.getInstance().extras = initExtras;
        QuadaVanState.getInstance().inboxCallback = callback;
        Intent intent = new Intent(appContext, BKVisualInboxMessagesActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity from a context that is not an
        // Activity, such as the application context this method accepts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);

    }

    /**
     * A null location is logged and ignored; otherwise only latitude and longitude are forwarded.
     */
    public void setLocation(Location location) {
        if (!checkInitialized()) return;

        if (location != null) {
            new LocationTracker(appContext).updateLocation(location.getLatitude(), location.getLongitude());
        } else {
            BKUtilLogger.showInfoLog("bk", "Location cannot be null");
        }
    }

    /**
     * The coordinates are forwarded without range checks.
     */
    public void setLocation(double latitude, double longitude) {
        if (!checkInitialized()) return;
        if (appContext != null) {
            new LocationTracker(appContext).updateLocation(latitude, longitude);
        }
    }

    /**
     * Returns "" when the context is invalid but null when not authenticated, so callers must
     * treat both as no event. Coordinates are boxed as Double under the keys latitude and
     * longitude.
     */
    public String createLocationEvent(double latitude, double longitude) {
        if (!checkInitialized()) return "";

        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
            return null;
        }
        HashMap<String, Object> payloadData = new HashMap<>();
        payloadData.put("latitude", latitude);
        payloadData.put("longitude", longitude);
        return QuadaVanState.createSystemEvent(BKProperties.BKEventType.BK_EVENT_LOCATION,
                BKProperties.BKEventSubType.BK_EVENT_LOCATION.getValue(), payloadData, false);
    }

    /**
     * The value is passed unchanged to the session manager; nothing happens before initialisation.
     */
    public void setDispatchEventTime(final long eventDispatchTime) {
        if (!checkInitialized()) return;
        SessionManager.getInstance(appContext).setDispatchInterval(eventDispatchTime);
    }

    /**
     * With a view given, that view is removed even if it is not a BKBannerPagerView; the type
     * check only logs. With no view, the type picks the removal: banner ads, custom ads or, for
     * ACTIVITY_ANY, everything. Other types, including null, only log.
     */
    public void stopAds(View bannerAd, BKActivityTypes bkBannerAdType) {
        if (!checkInitialized()) return;

        if (bannerAd != null) {
            if (!(bannerAd instanceof BKBannerPagerView)) {
                BKUtilLogger.showErrorLog("bk", "Invalid View, should be the same view that upshot returned");
            }
            AdViewManager.removeView(bannerAd);
        } else {
            boolean isInvalidParams = bkBannerAdType != BKActivityTypes.ACTIVITY_BANNER_AD && bkBannerAdType != BKActivityTypes.ACTIVITY_CUSTOM_AD && bkBannerAdType != BKActivityTypes.ACTIVITY_ANY;
            if (isInvalidParams) {
                BKUtilLogger.showErrorLog("bk", "Stop Ads : Invalid ad type, should be BKActivityTypes.ACTIVITY_BANNER_AD or BKActivityTypes.ACTIVITY_CUSTOM_AD" + "orBKActivityTypes.ACTIVITY_ANY");
            } else {
                if (bkBannerAdType == BKActivityTypes.ACTIVITY_BANNER_AD) {
                    AdViewManager.removeBannerAds();
                } else if (bkBannerAdType == BKActivityTypes.ACTIVITY_CUSTOM_AD) {
                    AdViewManager.removeCustomAds();
                } else {
                    AdViewManager.clearAll();
                }
            }
        }
    }

    /**
     * The four activity callbacks below forward the response map unchanged to
     * TutorialCallbackHandler with the stored appContext.
     */
    public void activitySkipCallback(HashMap skipResponseMap) {
        TutorialCallbackHandler.getInstance().handleTutorialCallback(skipResponseMap, appContext);
    }

    public void activityPresentedCallback(HashMap activityPresentedResponse) {
        TutorialCallbackHandler.getInstance().onPresented(activityPresentedResponse, appContext);
    }

    public void activityRedirectionCallback(HashMap redirectionResponseMap) {
        TutorialCallbackHandler.getInstance().handleDeeplink(redirectionResponseMap, appContext);
    }

    public void activityRespondCallback(HashMap respondCallBackResponse) {
        TutorialCallbackHandler.getInstance().respondCallback(respondCallBackResponse, appContext);
    }

    /**
     * If no context was stored yet, the passed one is stored first so a push handled before init
     * still has one. The push itself is handled with the passed context.
     */
    public void handlePushNotification(Context ctx, Bundle notificationBundle) {
        if (notificationBundle == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        if (appContext == null) {
            initContext(ctx);
        }

        BKUtilLogger.showInfoLog("bk_test", "pushpayload handlePushNotification:" + notificationBundle);
        PushDataHandler pushDataHandler = new PushDataHandler();
        pushDataHandler.handlePushData(notificationBundle, ctx);
    }

    /**
     * Both conditions are needed: isActive can be true from initialiseQuadaVan before any
     * AuthSessionManager exists.
     */
    public boolean isBkAuthenticated() {

        QuadaVanState bkState = QuadaVanState.getInstance();
        return authManager != null && bkState.isActive;
    }

    /**
     * Reads User_Id through the stored appContext; returns "" when none is stored and after
     * resetQuadaVanData.
     */
    public String getUserId(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(appContext);
        return preferenceStore.getString("User_Id", "");
    }

    /**
     * Forwards the payload and background flag to the shared state without any init check.
     */
    public void buildEnhancedPushNotification(Context context, Bundle remoteMessageData, boolean isBackground) {
        QuadaVanState.getInstance().handlePushPayload(context, remoteMessageData, isBackground);

    }

    /**
     * Receiver for results when a call gives no listener of its own; null leaves such results
     * undelivered.
     */
    public void setQuadavanCallback(QuadaVanCallback quadaVanCallback) {
        this.quadaVanCallback = quadaVanCallback;
    }

    public QuadaVanCallback getQuadaVanCallback() {
        return quadaVanCallback;
    }

    /**
     * Stored for callers to read back through getBkCampaignDetailsLoadedCallback.
     */
    public void setQuadavanCampaignDetailsLoadedCallback(BKCampaignDetailsLoadedCallback
                                                                     bkCampaignDetailsLoadedCallback) {
        this.campaignDetailsLoadedCallback = bkCampaignDetailsLoadedCallback;
    }

    public BKCampaignDetailsLoadedCallback getBkCampaignDetailsLoadedCallback() {
        return campaignDetailsLoadedCallback;
    }

    /**
     * Sends a local broadcast on the action package name + ".removetutorial"; a null context does
     * nothing.
     */
    public void removeTutorial(Context context) {
        if (context == null) {
            return;
        }
        String intentTag = context.getPackageName() + ".removetutorial";
        Intent intent = new Intent(intentTag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public String getSdkVersion() {
        BKUtilLogger.showInfoLog("bk_test", "BK SDK Version: 1.7.0.0");
        return "1.7.0";
    }

    /**
     * Any exception from the shared state is swallowed and "" is returned, so "" means either no
     * data or a failure.
     */
    public String getStreakData() {
        String streakResponse = "";
        try {
            streakResponse = QuadaVanState.getStreakData();
        } catch (Exception ignored) {
        }
        return streakResponse;
    }

    /**
     * Created on first use and reused by the rewards methods below.
     */
    private RewardsManager getRewardsManager() {
        if (rewardsManager == null) {
            rewardsManager = new RewardsManager();
        }
        return rewardsManager;
    }

    /**
     * The rewards methods forward their arguments unchanged to the shared RewardsManager, with no
     * init or auth checks.
     */
    public void getRewardHistoryForProgramId(Context context,
                                             String programId,
                                             int startId,
                                             BKRewardsResponseListener responseListener) {
        getRewardsManager().fetchRewardsPage(context, programId, startId, responseListener);
    }

    public void redeemRewardsWithProgramId(Context context,
                                           String programId,
                                           int counterId,
                                           int pageId,
                                           String CSID,
                                           BKRewardsResponseListener responseListener) {
        getRewardsManager().fetchFilteredRewards(context, programId, counterId, pageId, CSID, responseListener);
    }

    public void getRewardDetailsForProgramId(Context context,
                                             String programId,
                                             BKRewardsResponseListener responseListener) {
        getRewardsManager().fetchRewardsById(context, programId, responseListener);
    }

    public void getRewardsStatusWithCompletionBlock(Context context, BKRewardsResponseListener responseListener) {
        getRewardsManager().fetchRewards(context, responseListener);
    }

    /**
     * Reads the inbox rows for the current appUid; the fixed number is passed to the query as it
     * stands. Not authenticated only logs, and no listener is called.
     */
    public void fetchInboxInfo(BKInboxAccessListener inboxAccessListener) {
        if (!checkInitialized()) return;
        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
        } else {
            BKUtilLogger.showInfoLog("bk_test", "fetchInboxInfo available:");
            String appUId = QuadaVanState.getInstance().appUid;
            int exhaust = 1212121;
            InboxDatabaseOperations inboxDatabaseOperations = new InboxDatabaseOperations(appContext);
            inboxDatabaseOperations.getInboxActivities(appUId, exhaust, new RowHandler() {
                @Override
                public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                    // A null result becomes an empty list so receivers still get a call with an
                    // empty message list.
                    if (rows == null) {
                        rows = new ArrayList<>();
                        BKUtilLogger.showInfoLog("bk_test", "No messages to display'");
                    }

                    // Messages are built only when some receiver exists: the passed listener or
                    // the global callback.
                    if (inboxAccessListener != null || QuadaVan.getBKInstance().getQuadaVanCallback()!= null) {
                        buildInboxMessages(rows, inboxAccessListener);
                    }
                }
            });
        }
    }

    /**
     * Turns inbox rows into a list of messages, each holding one activity map. Rows with a trivia
     * id are skipped, and a row whose activity data is present but lacks a name is dropped.
     */
    private void buildInboxMessages(ArrayList<ContentValues> rows, BKInboxAccessListener inboxListener) {
        List<HashMap<String, Object>> messagesList = new ArrayList<>();
        for (ContentValues row : rows) {
            List<String> tags = new ArrayList<>();
            String campaignName = row.getAsString("CampName");
            String activityId = row.getAsString("ActID");
            String triviaId = row.getAsString("triviaId");
            if (!TextUtils.isEmpty(triviaId)) {
                continue;
            }
            // A missing NSkip makes getAsInteger return null, and unboxing null into int throws;
            // the catch turns that into 0.
            int skip;
            try {
                skip = row.getAsInteger("NSkip");
            } catch (Exception ignored) {
                skip = 0;
            }
            int submit = row.getAsInteger("NSubmit");
            int regionWide = row.getAsInteger("allUsers");
            String campaignId = row.getAsString("CampaignID");
            String insertionTime;
            try {
                insertionTime = row.getAsString("insertionTime");
            } catch (Exception ignored) {
                insertionTime = null;

            }
            int type = row.getAsInteger("ActType");
            int taken = row.getAsInteger("ActStatus");
            String actDataStr = row.getAsString("ActivityData");
            JSONObject actData = JsonUtils.parseJsonObject(actDataStr);
            String name;
            String title;
            String desc;
            int gameType;
            // isChecksum becomes the isActive flag of the activity and stays true for types with
            // no file check below.
            boolean isChecksum = true;


            // For these types the inbox entry is active only if the downloaded activity file
            // exists under the inbox directory; trivia additionally requires every grade's reward
            // files to exist.
            boolean actChecksum = type == BKActivityTypes.ACTIVITY_TRIVIA.getValue() ||
                    type == BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue() ||
                    type == BKActivityTypes.ACTIVITY_TUTORIAL.getValue() ||
                    type == BKActivityTypes.ACTIVITY_BANNER_AD.getValue() ||
                    type == BKActivityTypes.ACTIVITY_CUSTOM_AD.getValue() ||
                    type == BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue();
            if (actChecksum) {
                isChecksum = true;
                // A missing filename throws JSONException; the handler below only logs, so
                // isChecksum keeps the true set above.
                try {
                    String filename = actData.getString("filename");
                    // The filename is passed through stripLastSegment before it is resolved
                    // against the inbox directory.
                    filename = InboxManager.stripLastSegment(filename);
                    String filePath = InboxManager.getInboxFilePath(appContext, filename);
                    File actFile = new File(filePath);
                    isChecksum = actFile.exists();
                    // Every grade's reward files must exist as well. The && keeps a false once
                    // reached; for example, with the file present and three grades whose second
                    // lacks files, the result is false.
                    if (type == BKActivityTypes.ACTIVITY_TRIVIA.getValue()) {
                        JSONObject gradesData = actData.optJSONObject("grades");
                        if (gradesData != null) {
                            try {
                                List<Option> options = new TriviaJsonParser().parseGrades(gradesData).getItems();
                                for (int j = 0; j < options.size(); j++) {
                                    String description = options.get(j).getDescription();
                                    String lable = options.get(j).getLabel();
                                    isChecksum = isChecksum && ActivityPresenter.checkRewardFiles(appContext, description, lable);
                                }
                            } catch (Exception e) {
                                BKUtilLogger.showDebugLog("bk_test", "Exception while checking reward files for trivia");
                            }
                        }
                    }
                } catch (JSONException e) {
                    BKUtilLogger.showInfoLog("bk_test", "activity files are not downloaded");
                }
            } else if (type == BKActivityTypes.ACTIVITY_BADGES.getValue()) {
                String filename;
                try {
                    filename = actData.getString("filename");
                    filename = InboxManager.stripLastSegment(filename);
                    String filePath = InboxManager.getBadgeDirectory(appContext) + File.separator + filename;
                    File badgeFile = new File(filePath);
                    if (badgeFile.exists()) {
                        isChecksum = true;
                    } else {
                        isChecksum = false;
                    }
                } catch (JSONException e) {
                    BKUtilLogger.showInfoLog("bk_test", "activity files are not downloaded");
                    isChecksum = true;
                }
            } else if (type == BKActivityTypes.ACTIVITY_MINI_GAMES.getValue()) {
                isChecksum = true;
                try {
                    JSONArray sectors = actData.getJSONArray("sectors");
                    for (int i = 0; i < sectors.length(); i++) {
                        JSONObject sector = sectors.getJSONObject(i);
                        String rewardType = sector.optString("reward_type");
                        String reward = sector.optString("reward");
                        isChecksum = isChecksum && ActivityPresenter.checkRewardFiles(appContext, rewardType, reward);
                    }
                } catch (Exception e) {
                    BKUtilLogger.showDebugLog("bk_test", "Exception while checking reward files for minigames");
                }
            }
            // tag, title, description and gameType are optional, with defaults of empty and 0.
            // Without name, getString throws and the row is skipped. Null activity data gives all
            // defaults.
            if (actData != null) {
                try {
                    JSONArray tag = actData.optJSONArray("tag");
                    if (tag != null) {

                        for (int k = 0; k < tag.length(); k++) {
                            tags.add(tag.get(k).toString());
                        }

                    }
                    name = actData.getString("name");
                    title = "";
                    if (actData.has("title")) {
                        title = actData.getString("title");
                    }
                    desc = "";
                    if (actData.has("description")) {
                        desc = actData.getString("description");
                    }
                    gameType = 0;
                    if (actData.has("gameType")) {
                        gameType = actData.optInt("gameType");
                    }
                } catch (JSONException e) {
                    // a row whose activity data cannot be read is left out
                    BKUtilLogger.showErrorLog("bk_test", "Exception", e);
                    continue;
                }
            } else {
                name = "";
                title = "";
                desc = "";
                gameType = 0;
            }

            // Each row becomes a message named after its campaign, holding a single activity map.
            HashMap<String, Object> message = new HashMap<>();
            List<HashMap<String, Object>> acts = new ArrayList<>();
            HashMap<String, Object> act = new HashMap<>();
            act.put("actName", name);
            // The activity id sent to receivers joins the activity id and the campaign id through
            // UiUtils.concat.
            act.put("activityId", UiUtils.concat(activityId, campaignId));
            act.put("tags", tags);
            act.put("title", title);
            act.put("description", desc);
            act.put("taken", taken);
            act.put("type", type);
            act.put("allUsersFlag", regionWide);
            // A message counts as read once it was submitted or skipped at least once; for example
            // NSubmit 0 and NSkip 2 gives read 1. readStatus is always 0.
            boolean read = submit > 0 || skip > 0;
            act.put("insertionTime", insertionTime);
            act.put("read", read ? 1 : 0);
            act.put("isActive", isChecksum);
            act.put("readStatus", 0);
            act.put("gameType", gameType);
            acts.add(act);
            message.put("activities", acts);
            message.put("name", campaignName);
            messagesList.add(message);
        }
        // Delivery order: the passed listener, else the global callback; with neither the list is
        // dropped.
        if (inboxListener != null) {
            inboxListener.onMessagesAvailable(messagesList);
        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
            QuadaVan.getBKInstance().getQuadaVanCallback().onMessagesAvailable(messagesList);
        }
    }

    /**
     * Checks only that a context was stored, not authentication; before init it returns a new
     * empty map.
     */
    public Map<String, Object> getUserDetails(Set<String> fieldsSet) {
        if (appContext == null) {
            BKUtilLogger.showErrorLog("bk", "BK not yet initialized");
            return new HashMap<>();
        }
        QuadaVanState bkState = QuadaVanState.getInstance();
        return bkState.getUserFields(appContext, fieldsSet);
    }

    /**
     * Not authenticated only logs, and the listener is not called.
     */
    public void getBadges(BKBadgeAccessListener listener) {

        if (!checkInitialized()) {
            return;
        }

        if (!QuadaVanState.getInstance().isActive) {
            BKUtilLogger.showErrorLog("bk", "BK is not authenticated yet.");
        } else {
            //get achieved badges from DB
            final BKBadgeAccessListener accessListener = listener;
            // The badge type number is passed to the query as it stands.
            final int BKAchievedBadgeType = 11112;
            InboxDatabaseOperations inboxDBOperations = new InboxDatabaseOperations(appContext);

            inboxDBOperations.getAllBadges(BKAchievedBadgeType, new RowHandler() {
                @Override
                public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestId) {
                    // Null rows only log, with no callback. Otherwise BadgeListBuilder groups the
                    // rows into named lists, delivered to the listener or else the global
                    // callback.
                    if (rows != null) {
                        HashMap<String, List<HashMap<String, Object>>> badgesList = BadgeListBuilder.buildBadgeLists(appContext, rows);
                        if (accessListener != null) {
                            accessListener.onBadgesAvailable(badgesList);
                        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                            QuadaVan.getBKInstance().getQuadaVanCallback().onBadgesAvailable(badgesList);
                        } else {
                            BKUtilLogger.showErrorLog("bk_test", "set the listener to get callback");
                        }
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "Badges data not available:" + rows);
                    }
                }
            });
        }

    }

    /**
     * The context must be an Activity because the inbox is started without FLAG_ACTIVITY_NEW_TASK.
     * The callback is stored in the shared state for the inbox screen.
     */
    public void showInbox(final Context ctx, final BKActivityCallback activityCallback) {
        if (!checkInitialized()) return;

        if (ctx == null) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }
        if (!(ctx instanceof Activity)) {
            BKUtilLogger.showErrorLog("bk", "Invalid parameters");
            return;
        }

        QuadaVanState.getInstance().activityCallback = activityCallback;
        Intent inboxIntent = new Intent(ctx, BKInboxActivity.class);
        ctx.startActivity(inboxIntent);

    }
    /**
     * Sends only when isBkAuthenticated holds; otherwise it logs and the completion block is not
     * called.
     */
    public void sendPushDetails(Context ctx, Map<String,Object> rateLater, BKPushCompletionBlock completionBlock){
        if(isBkAuthenticated()){
            QuadaVanState.getInstance().sendPushDetails(ctx,rateLater, completionBlock);
        }else {
            SdkLogger.d("Unable to send push details. BK is not authenticated yet.");
        }
    }
    /**
     * Forwards straight to the shared state with no init or auth check.
     */
    public void getNotifications(Context ctx, boolean isAll, int page, BKNotificationsResponseListener responseListener){
        QuadaVanState.getInstance().fetchInbox(ctx,isAll,page, responseListener);
    }
    /**
     * didSetOut picks between requestUserStateSync and requestUserState. The session is then
     * reinitialised with didSetOut passed through. When not authenticated nothing runs and the
     * completion block is not called.
     */
    public void disableUser(boolean didSetOut, Context ctx, QuadaVanUserStateCompletion completionBlock){
        if(isBkAuthenticated()){
            if(didSetOut){
                QuadaVanState.getInstance().requestUserStateSync(ctx,completionBlock);

            }else{
                QuadaVanState.getInstance().requestUserState(ctx,completionBlock);
            }if(authManager!=null){
                authManager.reinitialiseSession(ctx,true,true,didSetOut);
            }

        }else{
            SdkLogger.d("Unable to set out out. BK is not authenticated yet.");
        }

    }
    /**
     * Forwards the type and page size to the shared state with no init or auth check.
     */
    public void getUnreadNotificationsCount(Context ctx, int type, int pageSize, BKNotificationsCountResponseListener responseListener){
        QuadaVanState.getInstance().fetchNotificationsCount(ctx,type, pageSize,responseListener);
    }


    /**
     * Cancelling all work tagged bkPushJob first means repeated calls leave a single pending
     * request. BKPushWorker then runs once, no earlier than 30 minutes later and only while a
     * network connection is available.
     */
    public void createWorkScheduler() {
        WorkManager.getInstance().cancelAllWorkByTag("bkPushJob");
        Constraints constraints = (new androidx.work.Constraints.Builder()).setRequiredNetworkType(androidx.work.NetworkType.CONNECTED).build();
        OneTimeWorkRequest.Builder requestBuilder = (new androidx.work.OneTimeWorkRequest.Builder(BKPushWorker.class)).addTag("bkPushJob").setConstraints(constraints);
        OneTimeWorkRequest request = requestBuilder.setInitialDelay(30L, TimeUnit.MINUTES).build();
        WorkManager.getInstance().enqueue(request);
    }

}
