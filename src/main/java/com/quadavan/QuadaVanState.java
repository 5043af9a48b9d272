/*
 * Holds the SDK's process-wide runtime state in one lazily created singleton: current page,
 * session and inbox cursors, pending flags, callbacks and banner registries. Static helpers work
 * on that state. The static initializer installs providers into NetworkConfig, SdkLogger and
 * EnhancedPushManager, so those classes read the user agent, the app label and the push icon
 * settings through this class. An event goes from createEvent through processEventByName and
 * processEventJson to the rule engine, or into pendingRuleEvents until isInboxProcessLoaded is
 * set, and then through logEvent to SessionManager. Server calls build a request with
 * ApiRequestBuilder and report to the given listener, or else to the global QuadaVan callback.
 * getContext, and everything built on it, needs QuadaVan to already hold an application context.
 */
package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.analytics.SessionManager;
import com.quadavan.apirequests.ApiEndpoints;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.apirequests.RequestContext;
import com.quadavan.apirequests.UserInfoSyncQueue;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKBannerAdCallback;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.callback.BKInboxAccessListener;
import com.quadavan.callback.BKInboxActivityCallback;
import com.quadavan.callback.BKPushCompletionBlock;
import com.quadavan.callback.QuadaVanUserStateCompletion;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.core.network.NetworkConfig;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.journeys.JourneyManager;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.NetworkRequest;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.push.EnhancedPushHandler;
import com.quadavan.push.EnhancedPushManager;
import com.quadavan.pushnotifications.BKNotificationsCountResponseListener;
import com.quadavan.pushnotifications.BKNotificationsResponseListener;
import com.quadavan.ruleengine.RuleEngine;
import com.quadavan.utils.AesGcmCipher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.FileUtils;
import com.quadavan.utils.PayloadUtils;
import com.quadavan.utils.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuadaVanState {

    static {
        // The provider reads the singleton's userAgent each time it is called, so it returns null
        // until initUserAgent has run.
        NetworkConfig.userAgentProvider = new NetworkConfig.UserAgentProvider()
        {
            @Override
            public String getUserAgent() {
                return getInstance().userAgent;
            }
        };
        // isEnabled returns false in this provider. getAppName caches the app label on the first
        // call that finds a context.
        SdkLogger.appNameProvider = new SdkLogger.LogAppNameProvider() {
            // Stays null while no context is available, so each later call tries the lookup again
            // instead of caching a fallback.
            private String appName;
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public String getAppName() {
                Context context = QuadaVanState.getContext();
                if(appName == null && context != null) {
                    appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                }
                // Without a label the process id is used as text, for example pid 4321 gives
                // "4321".
                return appName != null?appName:String.valueOf(android.os.Process.myPid());
            }
        };
        // Push display hooks: the small icon and its color come from the app's manifest metadata,
        // the channel id comes from preferences, and the display event is forwarded to QuadaVan.
        EnhancedPushManager.handler = new EnhancedPushHandler() {
            @Override
            public int getNotificationId(Bundle bundle, Context context) {
                // The icon is a drawable name taken from metadata and is resolved only on API 21
                // and up. getIdentifier returns 0 for an unknown name, hence the id>0 check.
                // Integer.MIN_VALUE tells the caller that no icon was found.
                try {
                    AppMetadataReader metadataReader = new AppMetadataReader(context).loadMetaData();
                    Bundle mData = metadataReader.getMetaData();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        if(mData != null && mData.containsKey("UpshotPushSmallIcon")) {
                            String drawableImage=mData.getString("UpshotPushSmallIcon");
                            if(!TextUtils.isEmpty(drawableImage)){
                                int id = context.getResources().getIdentifier(drawableImage, "drawable", metadataReader.getPackageName());
                                if(id>0)
                                    return id;
                            }
                        }
                    }
                } catch (Exception e) {
                    BKUtilLogger.showExceptionLog(e);
                }
                return Integer.MIN_VALUE;
            }
            @Override
            public int getNotificationType(Bundle payload, Context context) {
                // A color in the app metadata wins. The payload's value is read only if reading
                // the metadata throws. Otherwise Integer.MIN_VALUE is returned as the "no color"
                // sentinel.
                try {
                    Bundle mData = new AppMetadataReader(context).loadMetaData().getMetaData();
                    if(mData!=null && mData.containsKey("UpshotPushSmallIconColor")) {
                            return mData.getInt("UpshotPushSmallIconColor");
                    }
                } catch (Exception e) {
                    if(payload.containsKey("UpshotPushSmallIconColor")) {
                        return payload.getInt("UpshotPushSmallIconColor");
                    }
                    BKUtilLogger.showExceptionLog(e);
                }
                return Integer.MIN_VALUE;
            }

            @Override
            public String getChannelId(Context context) {
                // Falls back to an empty string when the preference was never written.
                return PreferenceStore.getInstance(context).getString("Session_Event_ID", "");
            }

            @Override
            public void onNotificationDisplayed(Context context, Bundle bundle) {
                QuadaVan.getBKInstance().handlePushNotification(context, bundle);
            }

        };
    }

    private static QuadaVanState instance;
    public boolean isActive = true;
    public boolean isFirstRun = false;
    public View currentView;
    /**
     * Initial value, so the first page view records pageFrom as "Launch". logEvent replaces it
     * with each page view's pageTo.
     */
    public String currentPage = "Launch";
    /**
     * Paging cursor for fetchInbox: sent with non-refresh requests and replaced by each non-empty
     * pageId the server returns.
     */
    public String currentPageId;
    public final ArrayList<String> pendingEventQueue = new ArrayList<>();
    public BKActivityCallback activityCallback;
    public BKInboxActivityCallback inboxCallback;
    public BKUIPrefComponents uiPrefComponents;
    public BKBannerAdCallback bannerAdCallback;
    /**
     * Event id of the most recent page view. logEvent pauses that session before it logs the next
     * page view, so one page session ends as the next begins.
     */
    private static String lastPageEventId;
    public String appId;
    public boolean isReady, isSyncing = false;
    public String sessionId, inboxKey;
    public RuleEngine ruleEngine;
    public JourneyManager journeyManager;
    /**
     * Maps an activity name to its observer ids. queueRuleEngineEvent fills it and
     * processRuleEngineQueue takes out one entry per call. As a HashMap it keeps no insertion
     * order, and a second entry for the same name replaces the first.
     */
    public HashMap<String, String> ruleEngineQueue;
    /**
     * Consumed by createDefaultEvent: each flag makes its event be created once and is then
     * cleared.
     */
    public boolean isAppInstallPending = false, isAppLaunchPending = false;
    public Bundle extras;
    public Map<String, ArrayList<BKBannerPagerView>> bannerPagerViews = new HashMap<>();
    public final Map<String, BKBannerPagerView> bannerPagers = new HashMap<>();
    public final List<com.quadavan.activity.ads.pojos.BannerConfig> bannerAdItems = new ArrayList<>();
    public boolean isStarted = false, isInitialized = false, isTracking = false;
    public boolean isDebug = false;
    public String pendingData = "";
    public final Set<String> requestedFields = new HashSet<>();
    public final ArrayList<String> pendingPushIds = new ArrayList<>();
    public String sessionToken = "",currentActivityName = "";
    public String deviceToken = "";
    public String inboxPayload = "";
    public String appUid = "";
    /**
     * Defaults to 1. fetchUserState sets it to the requested state, and getUserFields reports it
     * under "enabled".
     */
    public int userState = 1;
    public int sessionCount =0;
    /** 0 when the server marked the app uid inactive; events are then not recorded. */
    public int appUidState = 1;
    public boolean isProcessing = false;
    /**
     * Built by initUserAgent; null until that has run.
     */
    public String userAgent = null;
    /**
     * Reads this app's own manifest meta-data bundle. loadMetaData must be called before the
     * getters, which return null until then.
     */
    private static class AppMetadataReader {

        private Context mContext;
        private String packageName;
        private Bundle metaData;

        public Bundle getMetaData() {
            return metaData;
        }

        public String getPackageName() {
            return packageName;
        }

        public AppMetadataReader(Context context) {
            mContext = context;
        }

        /**
         * Returns this so construction and loading chain in one expression. A
         * NameNotFoundException is swallowed here.
         */
        public AppMetadataReader loadMetaData() {
            packageName = mContext.getPackageName();
            ApplicationInfo ai = null;
            try {
                ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }
            metaData = ai.metaData;
            return this;
        }

    }


    /**
     * Private so that only getInstance creates the object.
     */
    private QuadaVanState() {
    }


    /**
     * On first creation the new instance's appUid, still its field default, is written to
     * preferences. Because instance is assigned before the try, the nested getInstance call
     * returns that same object instead of recursing. Failures such as a missing context are
     * ignored.
     */
    public static QuadaVanState getInstance() {

        if (instance == null) {
            instance = new QuadaVanState();
            try {
                Context context = getContext();
                PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                preferenceStore.putString("bkAppUid", getInstance().appUid);
            }catch(Exception e){
            }
        }

        return instance;
    }

    /**
     * The format is package/label/versionName[versionCode] followed by the system http.agent, with
     * spaces in the label replaced by underscores. For example, label "My App" version 1.2 code 12
     * gives "org.sample.app/My_App/1.2[12] " plus the agent. On NameNotFoundException the previous
     * userAgent is kept.
     */
    public static void initUserAgent(Context context) {
        StringBuilder userAgentBuilder = new StringBuilder();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String appName = applicationInfo.loadLabel(packageManager).toString().replaceAll(" ", "_");
            userAgentBuilder.append(packageName).append('/').append(appName).append('/')
                    .append(packageInfo.versionName).append('[').append(packageInfo.versionCode).append(']').append(' ')
                    .append(System.getProperty("http.agent"));
            getInstance().userAgent = userAgentBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return currentView;
    }

    public void setView(View currentView) {
        this.currentView = currentView;
    }

    /**
     * Set elsewhere once inbox processing is ready. Until then, rule events are kept in
     * pendingRuleEvents instead of being processed.
     */
    public static boolean isInboxProcessLoaded = false;
    /**
     * Event JSON strings collected while isInboxProcessLoaded is false. processPendingRuleEvents
     * replays them in insertion order.
     */
    public static ArrayList<String> pendingRuleEvents = new ArrayList<>();


    /**
     * Starts from the default web-services URL and uses the bundle's "api" value only when it is
     * non-blank after trimming. The value is stored untrimmed under "endPointApis". A
     * whitespace-only value therefore leaves the default in place.
     */
    private static void setApiEndPoint(Context context, Bundle bundle) {
        ApiEndpoints.baseUrl = ApiEndpoints.getWebServicesUrl();
        if (bundle.containsKey("api")) {
            final String url = bundle.getString("api");
            if (url != null && !url.trim().equals("")) {
                ApiEndpoints.baseUrl = url;
            }
        }
        PreferenceStore.getInstance(context).putString("endPointApis", ApiEndpoints.baseUrl);
    }

    /**
     * An empty bundle has no "api" key, so this always stores the default URL.
     */
    public static void resetEndPoints(Context context) {
        Bundle bundle = new Bundle();
        setApiEndPoint(context, bundle);
    }

    /**
     * Forwards the rules to the rule engine. Empty input or a missing engine is only logged, and
     * engine exceptions are printed, not rethrown.
     */
    public static void setSurveyRules(String filterData) {
        if (!TextUtils.isEmpty(filterData)) {
            BKUtilLogger.showDebugLog("bk_test", "setSurveyRules before rule engine");
            QuadaVanState quadaVanState = getInstance();
            RuleEngine ruleEngine = quadaVanState.ruleEngine;
            if (ruleEngine != null) {
                try {
                    ruleEngine.setSurveyRules(filterData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                BKUtilLogger.showErrorLog("bk_test", "BK not yet initialized, SurveyRules might not capture " + filterData);
            BKUtilLogger.showDebugLog("bk_test", "setSurveyRules after rule engine");
        } else
            BKUtilLogger.showErrorLog("bk", "Provide filter data");

    }

    /**
     * Writes null under both endpoint keys. applyEndPoints decides between recomputing and
     * restoring by checking hasKey on these same keys.
     */
    public static void clearEndPoints(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        preferenceStore.putString("endPointApis", null);
        preferenceStore.putString("endPointEvents", null);
    }

    /**
     * For each endpoint, the value is recomputed from the bundle and persisted when isUpdate is
     * set or nothing is stored yet; otherwise the stored value is restored, with the default as
     * fallback. For example, a first launch with "events" set to X stores X, and later launches
     * with isUpdate false ignore the bundle and reuse X.
     */
    public static void applyEndPoints(Context context, Bundle bundle, boolean isUpdate) {
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        if (isUpdate || !preferenceStore.hasKey("endPointApis")) {
            setApiEndPoint(context, bundle);
        } else {
            ApiEndpoints.baseUrl = preferenceStore.getString("endPointApis", ApiEndpoints.getBaseUrl());
        }
        if (isUpdate || !preferenceStore.hasKey("endPointEvents")) {
            ApiEndpoints.fallbackUrl = ApiEndpoints.getEventsUrl();
            if (bundle.containsKey("events")) {
                final String endPoint = bundle.getString("events");
                // Unlike the api value, this check does not trim, so a value of only spaces is
                // accepted.
                if (endPoint != null && !endPoint.equals("")) {
                    ApiEndpoints.fallbackUrl = endPoint;
                }
            }
            PreferenceStore.getInstance(context).putString("endPointEvents", ApiEndpoints.fallbackUrl);
        } else {
            ApiEndpoints.fallbackUrl = preferenceStore.getString("endPointEvents", ApiEndpoints.getFallbackUrl());
        }
    }

    /**
     * Returns null when the engine is not yet set or throws.
     */
    public static String getStreakData() {
        BKUtilLogger.showDebugLog("bk_test", "getStreakData before rule engine ");
        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
        if (ruleEngine != null) {
            try {
                return ruleEngine.getStreakData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            BKUtilLogger.showErrorLog("bk_test", "BK not yet initialized, getStreakData might not capture ");
        BKUtilLogger.showDebugLog("bk_test", "getStreakData after rule engine");
        return null;
    }

    /**
     * Only the event matching subType is considered, and only if its pending flag is set. The flag
     * is cleared after createEvent returns, so repeated calls create the event once. Other
     * subtypes do nothing beyond logging.
     */
    public void createDefaultEvent(int subType) {
        BKUtilLogger.showDebugLog("createDefaultEvent", "createAppInstallEvent :" + isAppInstallPending + ", createAppLaunchEvent :" + isAppLaunchPending + ", subType :" + subType);
        if (subType == BKProperties.BKEventSubType.BK_EVENT_APP_INSTALL.getValue()) {
            if (isAppInstallPending) {
                createEvent("AppInstall", BKProperties.BKEventType.BK_EVENT_SESSION, BKProperties.BKEventSubType.BK_EVENT_APP_INSTALL.getValue(), null, false);
                isAppInstallPending = false;
            }
        }
        if (subType == BKProperties.BKEventSubType.BK_EVENT_APP_LAUNCH.getValue()) {
            if (isAppLaunchPending) {
                createEvent("AppLaunch", BKProperties.BKEventType.BK_EVENT_SESSION, BKProperties.BKEventSubType.BK_EVENT_APP_LAUNCH.getValue(), null, false);
                isAppLaunchPending = false;
            }
        }
        BKUtilLogger.showDebugLog("createDefaultEvent", "reset createAppInstallEvent :" + isAppInstallPending + ", createAppLaunchEvent :" + isAppLaunchPending + ", subType :" + subType);
    }

    /**
     * A null name means only location-type events reach rule processing here, since custom events
     * need a non-empty name.
     */
    public static String createSystemEvent(BKProperties.BKEventType type, int subType, HashMap<String, Object> valueList, boolean isEncrypt) {
        return createEvent(null, type, subType, valueList, isEncrypt);
    }

    /**
     * Negative subtypes are rejected with an empty id; zero is accepted. The steps run in order:
     * rule processing, then rule-engine tracking, then logging, then dispatch for activity events.
     */
    public static String createEvent(String eventName, BKProperties.BKEventType eventType, int subType, HashMap<String, Object> valueList, boolean isEncrypt) {
        String eventID = "";

        if (subType < 0) {
            BKUtilLogger.showErrorLog("bk", "Provide subEvent number greater than 0");
            return "";
        }

        QuadaVanState quadaVanState = getInstance();
        RuleEngine ruleEngine = quadaVanState.ruleEngine;
        // Only named custom events and location events are sent to the rules. A custom event with
        // an empty name skips the rules but is still logged below.
        if ((eventType == BKProperties.BKEventType.BK_EVENT_CUSTOM && !TextUtils.isEmpty(eventName)) || (eventType == BKProperties.BKEventType.BK_EVENT_LOCATION)) {
            BKUtilLogger.showDebugLog("bk_test", "createEvent before processEvent");
            processEventByName(eventName, eventType, subType, valueList, ruleEngine);
            BKUtilLogger.showDebugLog("bk_test", "createEvent after processEvent");
        }
        Context context = getContext();
        if (ruleEngine != null) {
            if (eventType == BKProperties.BKEventType.BK_EVENT_PAGEVIEW) {
                // Page views need a non-null valueList, because pageTo is read from it and cast to
                // String. The view time is stored in seconds.
                PreferenceStore.getInstance(context).putLong("bkPageViewTime", System.currentTimeMillis() / 1000);
                ruleEngine.trackPageView((String) valueList.get("pageTo"), 0);
            } else if (subType == BKProperties.BKEventSubType.BK_EVENT_ATTRIBUTION.getValue()) {
                ruleEngine.trackAttribution(valueList);
            } else if (subType == BKProperties.BKEventSubType.BK_EVENT_APP_LAUNCH.getValue() || subType == BKProperties.BKEventSubType.BK_EVENT_APP_INSTALL.getValue()) {
                ruleEngine.trackAppLaunch(subType);
            }
        }
        // An empty id comes back when the payload could not be built; the caller then receives "".
        eventID =
                logEvent(eventName, eventType, subType, valueList, isEncrypt);
        // Activity events are dispatched at once. The dispatch result is only logged.
        if (eventType == BKProperties.BKEventType.BK_EVENT_ACTIVITY) {
            BKUtilLogger.showInfoLog("bk_test", "dispatching activity events");
            QuadaVan.getBKInstance().dispatchNow(context, false, new BKDispatchCallback() {
                @Override
                public void onDispatchComplete(boolean status) {
                    BKUtilLogger.showInfoLog("bk_test", "dispatching activity events is completed");
                }
            });
        }
        return eventID;
    }


    /**
     * Takes one entry, in the map's iteration order. currentActivityName is set before getActivity
     * so that call sees the matching activity. The entry is removed afterwards, so callers drain
     * the queue by calling repeatedly.
     */
    public void processRuleEngineQueue() {

        if (ruleEngineQueue == null) {
            BKUtilLogger.showInfoLog("bk_test", "processRuleEngineQueueData is empty just returning");
            return;
        }
        if (ruleEngineQueue.size() > 0) {

            Iterator<Map.Entry<String, String>> iter = ruleEngineQueue.entrySet().iterator();
            Map.Entry<String, String> entry = iter.next();
            String activityName = entry.getKey();
            String observerIDs = entry.getValue();
            QuadaVanState quadaVanState = QuadaVanState.getInstance();
            quadaVanState.currentActivityName = activityName;
            QuadaVan.getBKInstance().getActivity(observerIDs, null);
            ruleEngineQueue.remove(activityName);
        } else {
            BKUtilLogger.showInfoLog("bk_test", "processRuleEngineQueueData is empty just returning");
        }
    }

    /**
     * Returns an empty map, without "enabled", when an existing QuadaVan instance is not
     * authenticated. Otherwise the calling thread waits on the latch until the row handler has run
     * once.
     */
    public Map<String,Object> getUserFields(final Context context, Set<String> appUidSet) {
        final Map<String,Object> userFields = new HashMap<>();
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if(null != quadaVan && !quadaVan.isBkAuthenticated()){
            return userFields;
        }
        UserInfoManager userInfoManager = new UserInfoManager(context);
        userInfoManager.fetchAppUid();
        UserInfoOperations userInfoOperations = new UserInfoOperations(context);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        userInfoOperations.getUserFields(appUid, appUidSet, -1, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> rowData, byte resultCode, int requestId) {
                if(rowData != null && rowData.size() > 0) {
                    RequestContext requestContext = new ApiRequestBuilder(getContext());
                    // The decryption key is the application id, owner id and user id joined
                    // without separators, for example "A1", "O2" and "U3" give "A1O2U3".
                    String encKey = String.format("%1$s%2$s%3$s", requestContext.getApplicationId(), requestContext.getApplicationOwnerId(), requestContext.getUserId());
                    Map<String,Object> others = new HashMap<>();
                    for(ContentValues content : rowData) {
                        int fieldType = content.getAsInteger("fieldType");
                        String fieldKey = content.getAsString("fieldKey");
                        Object fieldValue = content.get("fieldValue");
                        try {
                            if(fieldValue instanceof String) {
                                // If decryption throws or yields a blank string, the stored value
                                // is kept as it is.
                                String decryptedValue = AesGcmCipher.decrypt(fieldValue.toString(), encKey).trim();
                                if(!TextUtils.isEmpty(decryptedValue))
                                fieldValue = decryptedValue;
                            }
                        }catch (Exception e) {

                        }
                        // Type 3 fields are nested under "others"; every other type sits at the
                        // top level.
                        if(fieldType == 3) {
                            others.put(fieldKey, fieldValue);
                        }else {
                            userFields.put(fieldKey, fieldValue);
                        }
                    }
                    if(others.size()>0)
                        userFields.put("others",others);
                    // "appuid" is added only when rows were found, while "enabled" below is added
                    // in either case.
                    userFields.put("appuid", appUid);
                }
                // Counting down outside the row check means the await below also returns when
                // there are no rows.
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        userFields.put("enabled",userState);
        return userFields;
    }

    /**
     * For page views the previous page session is paused, pageFrom is added to the caller's map,
     * and after logging currentPage becomes pageTo. For example, with currentPage "Launch" and
     * pageTo "Home", the event records pageFrom "Launch" and currentPage becomes "Home". A payload
     * error returns "" before anything is logged.
     */
    public static String logEvent(String eventName, BKProperties.BKEventType eventType, int subType, HashMap<String, Object> valueList, boolean isEncrypt) {
        Context context = getContext();
        String pageTo = null;
        if (eventType == BKProperties.BKEventType.BK_EVENT_PAGEVIEW) {
            // End last pageview event session
            if (!TextUtils.isEmpty(lastPageEventId)) {
                QuadaVanState.pauseSession(lastPageEventId);
            }

            QuadaVanState quadaVanState = getInstance();
            valueList.put("pageFrom", quadaVanState.currentPage);
            if (valueList.containsKey("pageTo") && valueList.get("pageTo") != null) {
                pageTo = valueList.get("pageTo").toString();
            }
        }
        Object[] valueArrays = null;
        boolean isErrorFound = false;
        try {
            valueArrays = PayloadUtils.buildPayload(valueList, eventType);
        } catch (QuadaVanException ex) {
            isErrorFound = true;
            BKUtilLogger.showErrorLog("bk", ex.getMessage());
        } catch (Exception e) {
            isErrorFound = true;
            BKUtilLogger.showErrorLog("bk", e.getMessage() != null ? e.getMessage() : "exception msg =====");
        }

        if (isErrorFound)
            return "";
        String eventID = SessionManager.getInstance(context).logNamedEvent(eventName, eventType, subType, valueArrays, isEncrypt);
        if (eventType == BKProperties.BKEventType.BK_EVENT_PAGEVIEW) {
            // Recorded only after a successful log, so the next page view pauses this event's
            // session.
            lastPageEventId = eventID;
            if (pageTo != null) {
                QuadaVanState quadaVanState = getInstance();
                quadaVanState.currentPage = pageTo;
                BKUtilLogger.devV("pageview currentPage updated:" + pageTo);
            } else {
                BKUtilLogger.devV("pageview invalid data, currentPage is null");
            }
        }
        return eventID;
    }

    /**
     * Reads the bundled JSON config asset. Throws IOException if the asset is missing and
     * JSONException if it is malformed. The bytes are decoded with the platform default charset.
     */
    public static JSONObject loadUpshotConfig(Context context) throws IOException, JSONException {
        InputStream is = context.getAssets().open("UpshotConfig.json");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            FileUtils.copyStream(is, os);

        } finally {
            os.close();
            is.close();
        }
        return new JSONObject(new String(os.toByteArray()));
    }

    /**
     * Requests state 1; requestUserState requests state 0. Both go through fetchUserState.
     */
    public void requestUserStateSync(Context context, QuadaVanUserStateCompletion completion) {
        fetchUserState(context, 1, completion);
    }

    public void saveTechnologyType(Context context, String technologyType) {
        PreferenceStore.getInstance(context).putString("bkTechnologyType", technologyType);
    }

    /**
     * Returns null for empty input, a missing engine, or an engine exception.
     */
    public static String evaluateSurveyResponse(String surveyData) {
        if (!TextUtils.isEmpty(surveyData)) {
            BKUtilLogger.showDebugLog("bk_test", "evaluateSurveyResponse before rule engine :" + surveyData);
            RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
            if (ruleEngine != null) {
                try {
                    return ruleEngine.evaluateSurveyResponse(surveyData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                BKUtilLogger.showErrorLog("bk_test", "BK not yet initialized, evaluateSurveyResponse might not capture " + surveyData);
            BKUtilLogger.showDebugLog("bk_test", "evaluateSurveyResponse after rule engine");
        }
        return null;
    }


    /**
     * The map is created on first use, and a later call for the same activity name overwrites its
     * observer id.
     */
    public void queueRuleEngineEvent(String activityName, String observerId) {
        if (ruleEngineQueue == null) {
            ruleEngineQueue = new HashMap<>();
        }
        ruleEngineQueue.put(activityName, observerId);
    }

    /**
     * An unnamed event goes straight to processEventJson. A named one first has its subtype looked
     * up in the database under the name joined with the stored application id, for example
     * "purchase" and "abc" give "purchaseabc". Rule processing then happens inside the row
     * callback.
     */
    private static void processEventByName(final String eventName, final BKProperties.BKEventType eventType, final int subType, final HashMap<String, Object> valueList, final RuleEngine ruleEngine) {
        if(eventName == null) {
            processEventJson(subType, eventType, valueList, ruleEngine);
        }else {
            StringBuilder eventNameWithAppId = new StringBuilder();
            eventNameWithAppId.append(eventName);
            try {
                eventNameWithAppId.append(PreferenceStore.getInstance(getContext()).getString("bkApplicationID", ""));
            }catch (Exception ignore){}
            final AnalyticsOperations analyticsOperations= new AnalyticsOperations(getContext());
            analyticsOperations.getEventSubType(eventNameWithAppId.toString(), -1, new RowHandler()
            {
                @Override
                public void handleRows(ArrayList<ContentValues> rowValues, byte responseCode, int requestId)
                {
                    // On a database error the event is dropped: it is neither processed nor
                    // queued.
                    if (responseCode != 0)
                    {
                        BKUtilLogger.showDebugLog("bk",
                                "fetchEventSubtype: error response from DB for event name:" + eventName);
                        return;
                    }
                    int updatedSubType=subType;

                    if (rowValues != null && rowValues.size() != 0)
                    {
                        ContentValues contentValues = rowValues.get(0);
                        Integer subTypeObj = contentValues.getAsInteger("eventSubType");

                        if(subTypeObj!=null)
                        {
                            // A stored subtype overrides the one the caller passed.
                            updatedSubType=subTypeObj.intValue();

                            processEventJson(updatedSubType, eventType, valueList, ruleEngine);
                            return;
                        }
                    }
                    // Without a row or a stored value, the caller's subType is used.
                    processEventJson(updatedSubType, eventType, valueList, ruleEngine);
                }
            });
        }
    }

    /**
     * Clears the sync queue's updating flag before asking UserInfoManager to update with null
     * data. Needs QuadaVan's appContext.
     */
    public static void resetUserInfo() {
        UserInfoSyncQueue.clearUpdatingFlag();
        UserInfoManager userInfoManager = new UserInfoManager(QuadaVan.getBKInstance().appContext);
        userInfoManager.updateUserInfo(null, getInstance());
    }

    /**
     * Builds {"type","subtype","timer","params"} with the seconds since initialise and a copy of
     * valueList; a null valueList gives empty params. For example, a custom event with {"price":5}
     * becomes params {"price":5}.
     */
    private static void processEventJson(int eventSubType, BKProperties.BKEventType eventType, HashMap<String, Object> valueList, RuleEngine ruleEngine) {
        JSONObject rootEvent = new JSONObject();
        try {
            rootEvent.put("type", eventType.getValue());
            rootEvent.put("subtype", eventSubType);
            rootEvent.put("timer", AuthSessionManager.getSecondsSinceInitialise(getContext()));
            JSONObject paramJson = new JSONObject();
            if (valueList != null) {
                Set<String> keySet = valueList.keySet();
                for (String key : keySet) {
                    paramJson.put(key, valueList.get(key));
                }
            }
            rootEvent.put("params", paramJson);
            final String processRulesJSON = rootEvent.toString();
            BKUtilLogger.showInfoLog("bk_test", "prepareEventJsonAndProcessRules isProcessInboxLoaded: " + isInboxProcessLoaded);
            // Before the inbox process is loaded, the event is only kept for replay; once it is
            // loaded, the event is processed right away.
            if (!isInboxProcessLoaded) {
                BKUtilLogger.showErrorLog("bk", "Provide subEvent number greater than 0");
                pendingRuleEvents.add(processRulesJSON);
            } else {
                processEventInEngine(ruleEngine, processRulesJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null engine drops the event. The journey manager records the event only after processEvent
     * succeeds, because an exception from either call jumps to the catch.
     */
    public static void processEventInEngine(RuleEngine ruleEngine, String processRulesJSON) {
        if (ruleEngine != null) {
            try {
                ruleEngine.processEvent(processRulesJSON);
                QuadaVanState.getInstance().journeyManager.recordEvent(processRulesJSON);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry is removed after its processing attempt, even when the engine is null, so
     * replayed events are consumed exactly once.
     */
    public static void processPendingRuleEvents() {
        RuleEngine ruleEngine = QuadaVanState.getInstance().ruleEngine;
        Iterator<String> iterator = pendingRuleEvents.iterator();
        while (iterator.hasNext()) {
            processEventInEngine(ruleEngine, iterator.next());
            iterator.remove();
        }
    }

    public void requestUserState(Context context, QuadaVanUserStateCompletion completion) {
        fetchUserState(context, 0, completion);
    }

    public static void pauseSession(String sessionEventID) {
        Context context = getContext();
        SessionManager.getInstance(context).sendSessionPause(sessionEventID);
    }

    /**
     * Depends on QuadaVan already holding a context. Before that this may return null.
     */
    public static Context getContext() {
        return QuadaVan.getBKInstance().appContext;
    }

    /**
     * Stores one delete-user row with update time, uid, state and sync state. fetchUserState
     * writes sync state 0 before the request and 1 after a successful response. The result is only
     * logged.
     */
    public void updateDeleteUserData(final Context context, final String appUid, final int userState, final int syncState, final long updateTime) {
        final UserInfoOperations userInfoOperations = new UserInfoOperations(context);

        ContentValues values = new ContentValues();
        values.put("deleteUserUpdatedTime", updateTime);
        values.put("deleteUserAppUid", appUid);
        values.put("deleteUserState", userState);
        values.put("deleteUserSyncState", syncState);

        userInfoOperations.syncDeleteUser(-1, appUid, values, new RowHandler() {
            @Override
            public void handleRows(ArrayList<ContentValues> arrayList, byte resCode, int requestId) {
                SdkLogger.logDebug("Bk updateOrInsertDeleteUserData resp : "+ resCode);
            }
        });
    }

    /**
     * userState is 1 while the request is built and becomes the requested state afterwards. appUid
     * is captured now, so the follow-up row update refers to the same uid even if the field
     * changes before the response.
     */
    private void fetchUserState(final Context context, final int state, final QuadaVanUserStateCompletion completion) {
        userState = 1;
        NetworkRequest request = new ApiRequestBuilder(context).buildUserStateRequest(state);
        userState = state;
        final String updateAppUid = appUid;
        updateDeleteUserData(context,updateAppUid, state, 0, DateUtils.getUtcTimeMillis());
        NetworkClient.send(request, new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {

                boolean statusFlag = false;
                BKUtilLogger.showErrorLog("bk_test", "response type::::" + responseCode + " reponse object:::" + response);
                // Response code 0 is treated as success. The completion gets the result, or the
                // global callback if no completion was given.
                if (responseCode == 0) {
                    statusFlag = true;
                }
                if (completion != null) {
                    completion.userStateCompletion(statusFlag);
                } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                    QuadaVan.getBKInstance().getQuadaVanCallback().userStateCompletion(statusFlag);
                }
                if (statusFlag) {
                    updateDeleteUserData(context, updateAppUid, state, 1, DateUtils.getUtcTimeMillis());
                }
            }
        });
    }


    /**
     * A refresh sends an empty cursor to start from the first page. The server's "data" field goes
     * to the listener as a string, with the global callback as fallback. A missing field or null
     * body lands in the catch and is reported as an error.
     */
    public void fetchInbox(final Context context, boolean isRefresh, int inboxMessageType, final BKNotificationsResponseListener responseListener) {
        String currentPageId = isRefresh ? "" : this.currentPageId;
        NetworkRequest request = new ApiRequestBuilder(context).buildNotificationsRequest(currentPageId, inboxMessageType);

        NetworkClient.send(request, new ResponseCallback() {
            @Override
            public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                if (responseCode == 0) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response.toString());
                        String pageId = responseJsonObject.optString("pageId");
                        // An empty pageId keeps the previous cursor, so the next non-refresh call
                        // asks for the same page again.
                        if (!TextUtils.isEmpty(pageId)) {
                            QuadaVanState.this.currentPageId = pageId;
                        }
                        String inboxResponse = responseJsonObject.getString("data");
                        if (responseListener != null) {
                            responseListener.notificationsResponse(inboxResponse);
                        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                            QuadaVan.getBKInstance().getQuadaVanCallback().notificationsResponse(inboxResponse);
                        }
                        BKUtilLogger.showErrorLog("bk_test", "rewardsStatus response type::::" + responseCode + " reponse object:::" + response);
                    } catch (Exception e) {
                        if (responseListener != null) {
                            responseListener.onErrorReceived("Could not fetch data");
                        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                            QuadaVan.getBKInstance().getQuadaVanCallback().onErrorReceived("Could not fetch data");
                        }

                    }
                    BKUtilLogger.showErrorLog("bk_test", "response type::::" + responseCode + " reponse object:::" + response);

                } else {
                    if (responseListener != null) {
                        responseListener.onErrorReceived("Could not fetch data");
                    } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().onErrorReceived("Could not fetch data");
                    }

                    BKUtilLogger.showErrorLog("bk_test", " inbox error==" + errorMessage);
                }
            }
        });

    }

    /**
     * Uses the push id under "bk" to show each push once. A first sighting inserts an
     * amplification row, with isLocal 1 whenever that key exists whatever its value, and shows the
     * notification. A repeat removes the pending copy and shows pending notifications instead. A
     * bundle without "bk" does nothing.
     */
    public void handlePushPayload(final Context context, final Bundle bundle, final boolean hasPermission) {
        BKUtilLogger.showInfoLog("bk_test", "2 pushpayload handlePushNotification:" + bundle.getString("bk"));
        if (bundle.containsKey("bk")) {
            final String pushId = bundle.getString("bk");
            final AnalyticsOperations analyticsOperations = new AnalyticsOperations(context);
            analyticsOperations.getPushAmplification(-1, pushId, new RowHandler() {

                @Override
                public void handleRows(ArrayList<ContentValues> arrayList, byte resultCode, int requestId) {
                    BKUtilLogger.showInfoLog("bk_test", "3 pushpayload handlePushNotification:" + pushId + " , :" + arrayList);
                    if (arrayList == null || arrayList.isEmpty()) {
                        int isLocalFlag = 0;
                        if (bundle.containsKey("isLocal")) {
                            isLocalFlag = 1;
                        }
                        analyticsOperations.insertPushAmplification(pushId, isLocalFlag, -1, null);
                        EnhancedPushManager.showNotification(context, bundle, hasPermission);
                    } else {
                        EnhancedPushManager.removePendingNotification(bundle);
                        EnhancedPushManager.showPendingNotification(context);
                    }
                }
            });

        }


    }

    /**
     * Sends only when both "pushPayload" and "userInfo" are present as non-empty JSON objects;
     * otherwise it just logs. The block receives true only for response code 0.
     */
    public void sendPushDetails(Context context, Map<String, Object> pushData, final BKPushCompletionBlock block) {
        JSONObject pushObj = new JSONObject(pushData);
        if (pushObj.has("pushPayload") && pushObj.has("userInfo")) {

            if (pushObj.optJSONObject("pushPayload").length() != 0 && pushObj.optJSONObject("userInfo").length() != 0) {
                NetworkRequest request = new ApiRequestBuilder(context).buildPushSendRequest(context, pushObj);
                NetworkClient.send(request, new ResponseCallback() {
                    @Override
                    public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage) {
                        if (block != null)
                            block.onBkPushSent((responseCode == 0));
                    }
                });

            } else
                SdkLogger.logDebug("Bk send push details doesn't contain proper info either in 'pushPayload' or in 'userInfo'");

        } else
            SdkLogger.logDebug("Bk send push details doesn't contain either 'pushPayload' or 'userInfo'");
    }

    /**
     * Resets the shared counter, then accumulates. Only-push counts only pushes, only-in-app
     * counts only in-app messages, and any other type adds both. For example, 2 unread in-app
     * messages and 3 unread pushes report 5.
     */
    public void fetchNotificationsCount(Context context, int subInboxType, int inboxMessageType, BKNotificationsCountResponseListener responseListener) {
        unreadNotificationCount = 0;
        fetchNotificationCounts(context, subInboxType, inboxMessageType, responseListener);
    }


    /**
     * Shared accumulator for the count chain; only fetchNotificationsCount resets it.
     */
    int unreadNotificationCount = 0;

    public void sendMessageReceipt(Context context, String messageId) {
        AuthSessionManager authSessionManager = new AuthSessionManager(context);
        authSessionManager.sendMessageReceipt(context, messageId);
    }

    /**
     * Returns silently when QuadaVan has no instance. Any exception while handling messages is
     * swallowed, and in that case no count is reported.
     */
    private void fetchNotificationCounts(final Context context, final int subInboxType, final int inboxMessageType, final BKNotificationsCountResponseListener responseListener) {
        final QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan == null) {
            return;
        }
        if (inboxMessageType == BKProperties.BKInboxMessageType.OnlyPushNotifications.getValue()) {
            fetchPushNotificationCounts(context, subInboxType, responseListener);
            return;
        }
        quadaVan.fetchInboxInfo(new BKInboxAccessListener() {
            @Override
            public void onMessagesAvailable(List<HashMap<String, Object>> messages) {
                try {
                    JSONArray messageArray = new JSONArray();

                    for (HashMap<String, Object> messageHashMap : messages) {
                        JSONObject messageObject = new JSONObject();
                        for (Map.Entry<String, Object> entry : messageHashMap.entrySet()) {
                            try {
                                String key = entry.getKey();
                                if (key.equalsIgnoreCase("activities")) {
                                    JSONArray activitiesArray = new JSONArray();
                                    List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) entry.getValue();
                                    for (HashMap<String, Object> activity : list) {
                                        JSONObject jsonObject = new JSONObject();
                                        Set<Map.Entry<String, Object>> entries = activity.entrySet();
                                        for (Map.Entry<String, Object> value : entries) {
                                            jsonObject.put(value.getKey(), value.getValue());
                                        }
                                        activitiesArray.put(jsonObject);
                                    }
                                    messageObject.put(key, activitiesArray);
                                } else {
                                    messageObject.put(key, entry.getValue());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        messageArray.put(messageObject);
                    }
                    BKUtilLogger.showErrorLog("bk_test", "Meesages" + messages.toString());

                    for (int i = 0; i < messages.size(); ++i) {
                        // Only the first activity's "read" flag is counted. A message with no
                        // activities is skipped.
                        List<HashMap<String, Object>> activities = (List<HashMap<String, Object>>) messages.get(i).get("activities");
                        if (activities == null || activities.isEmpty()) {
                            continue;
                        }
                        // A message counts as unread when its first activity's "read" value is the
                        // Integer 0. Values of any other type are ignored.
                        HashMap<String, Object> subActivity = activities.get(0);
                        try {
                            Object subInboxTypeObject = subActivity.get("read");
                            Integer subInbox;
                            if (subInboxTypeObject instanceof Integer) {
                                subInbox = (Integer) subInboxTypeObject;
                                if (subInbox == 0) {
                                    unreadNotificationCount = unreadNotificationCount + 1;
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Only-in-app reports here. Other types continue to the push count, which adds
                    // to the same counter before reporting.
                    if (inboxMessageType == BKProperties.BKInboxMessageType.OnlyInAppNudges.getValue()) {
                        if (responseListener != null) {
                            responseListener.notificationsCount(unreadNotificationCount);
                        } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                            QuadaVan.getBKInstance().getQuadaVanCallback().notificationsCount(unreadNotificationCount);
                        }
                    } else
                        fetchPushNotificationCounts(context, subInboxType, responseListener);


                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Counts entries whose "read" text parses to 0. A missing key yields "" and a
     * NumberFormatException, so that entry is skipped. Below KitKat nothing is parsed and the
     * current total is reported as it is. A non-array response or the error callback reports
     * nothing.
     */
    private void fetchPushNotificationCounts(Context context, int subInboxType, final BKNotificationsCountResponseListener responseListener) {
        QuadaVan.getBKInstance().getNotifications(context, true, subInboxType, new BKNotificationsResponseListener() {
            @Override
            public void notificationsResponse(Object object) {
                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        JSONArray jsonArray = new JSONArray(object.toString());
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject pushNotification = jsonArray.getJSONObject(i);
                            try {
                                Integer subInboxType = Integer.valueOf(pushNotification.optString("read"));
                                if (subInboxType == 0) {
                                    unreadNotificationCount = unreadNotificationCount + 1;
                                }
                            } catch (NumberFormatException e) {

                            }
                        }
                    }
                    if (responseListener != null) {
                        responseListener.notificationsCount(unreadNotificationCount);
                    } else if (QuadaVan.getBKInstance().getQuadaVanCallback() != null) {
                        QuadaVan.getBKInstance().getQuadaVanCallback().notificationsCount(unreadNotificationCount);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onErrorReceived(Object object) {

            }
        });
    }

}
