/*
 * Authenticates the app with a server auth call and, from the reply, sets shared QuadaVanState
 * flags, saves the app status and starts the post-auth work: dispatch, rule engine, journeys,
 * inbox, push receipts, location, device id and crash reporting. The fields appStatus, userIdState
 * and appuidState are written while a reply is handled. They are read back in handleRows, where
 * queueDispatch's database callback saves them with the ids from userInfo, so authenticate must
 * have stored that bundle first. The class also sends push and message receipts and expires push
 * records. Two static one-shot timers feed session and page-view events into the rule engine.
 */
package com.quadavan;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.analytics.SessionManager;
import com.quadavan.apirequests.ActivityResponseUploader;
import com.quadavan.apirequests.ApiEndpoints;
import com.quadavan.apirequests.ApiRequestBuilder;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKAuthCallback;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.callback.BKUserInfoCallback;
import com.quadavan.core.log.SdkLogger;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.crash.CrashReporter;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.database.operations.UserInfoOperations;
import com.quadavan.inbox.InboxCallback;
import com.quadavan.inbox.InboxManager;
import com.quadavan.inbox.pojos.InboxSection;
import com.quadavan.journeys.JourneyManager;
import com.quadavan.location.LocationFetcher;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.ruleengine.BkJsEngine;
import com.quadavan.ruleengine.RuleEngine;
import com.quadavan.ruleengine.RuleEngineDao;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.FileUtils;
import com.quadavan.utils.NetworkUtils;
import com.quadavan.utils.PreferenceStore;
import com.quadavan.utils.UiUtils;
import com.squareup.duktape.Duktape;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles app authentication, session setup, push receipts and the rule engine timers.
 */
public class AuthSessionManager implements RowHandler, BKProperties {
	/**
	 * Receives this object as its RowHandler, so results of the preferences requests come back
	 * through handleRows. It stays null if construction throws.
	 */
	AnalyticsOperations dbOps = null;
	/**
	 * Last known account status; it is saved as the text of the boolean, "true" or "false".
	 */
	private boolean appStatus;
	/**
	 * Set by authenticate; handleRows reads bkApplicationID and bkApplicationOwnerID from it when
	 * saving preferences.
	 */
	private Bundle userInfo = null;
	/**
	 * Allows one retry with reset endpoints per authenticate call; authenticate sets it back to
	 * true.
	 */
	private boolean firstTimeRetry = true;
	/**
	 * Defaults to 1; a reply value of 0 makes handleAuthResponse reinitialise the session as
	 * inactive and stop there.
	 */
	private int userIdState = 1;
	/**
	 * Defaults to 1; a reply value of 0 reinitialises the session as active before success is
	 * reported.
	 */
	private int appuidState = 1;
	private RuleEngineDao ruleEngine;
	/**
	 * Static, so all instances share one session timer and one page-view timer; starting either
	 * cancels the previous one of the same kind.
	 */
	private static Timer sessionTimer;
	private static Timer pageViewTimer;

	/**
	 * Errors while opening the DAOs are only logged, which leaves dbOps or ruleEngine null.
	 */
	public AuthSessionManager(Context context) {
		try {
			dbOps = new AnalyticsOperations(context);
			ruleEngine = new RuleEngineDao(context);
		} catch (Exception e) {
			BKUtilLogger.showErrorLog("bk_test", "Exception:", e);
		}
	}

	/**
	 * This method to fetch the current location of the user if its enabled by the client
	 *
	 * @param context
	 */
	private void fetchLocationIfRequested(Context context) {
		// Location is fetched only when the client enabled bkFetchLocation and Fetch_Location is
		// not yet set.
		if (PreferenceStore.getInstance(context).getBoolean("bkFetchLocation", false)) {
			if (!PreferenceStore.getInstance(context).getBoolean("Fetch_Location", false)) {
				new LocationFetcher(context);
			} else {
				BKUtilLogger.showInfoLog("bk_test", " Already location fetched");
			}
		}
	}

	/**
	 * With a null context the start time stays 0, so the result is whole seconds since the epoch.
	 */
	public static long getSecondsSinceInitialise(Context context) {
		long startSession = 0;

		if (context != null) {
			startSession = PreferenceStore.getInstance(context).getLong("bkInitialiseTime", 0L);

		}

		long currentTime = System.currentTimeMillis();

		// Integer division truncates, for example 1,000,000 ms at start and 1,065,500 ms now gives
		// 65 seconds.
		long seconds = (currentTime - startSession) / 1000;

		return seconds;
	}

	private void runDispatchFlow(Context context) {
		dispatchAndAuthenticate(context);
	}

	/**
	 * Installs the rule engine and journey manager on the shared state before anything else, since
	 * the timer tasks and inbox work read them from there.
	 */
	private void performAuthActions(Context context) {
		BKUtilLogger.showInfoLog("bk_test", " perform auth actions directly ");
		UserInfoManager userInfoManager = new UserInfoManager(context);
		userInfoManager.fetchAppUid();
		// One bridge object serves as both the engine's logger and its action listener.
		JsEngineBridge rule6 = new JsEngineBridge(ruleEngine, context);
		Duktape duktape = Duktape.create();
		QuadaVanState.getInstance().ruleEngine = new RuleEngine(rule6, rule6);
		QuadaVanState.getInstance().journeyManager = new JourneyManager(duktape);
		InboxManager.create(context).initialize(context, new NoOpInboxCallback(), false, new InboxJourneyLoader(context));
		dispatchPushReceipts(context, false);
		// Location failures, including a missing class at runtime, are swallowed so the remaining
		// steps still run.
		try {
			fetchLocationIfRequested(context);
		} catch (NoClassDefFoundError | Exception e) {

		}

		uploadDeviceId(context);
		new UserInfoManager(context).refreshUserInfo();
		new UserInfoManager(context).syncDeletedUsers();

		// Pending activity responses are uploaded only when the network is usable; otherwise they
		// are left for a later run.
		if (NetworkUtils.isNetworkUsable(context)) {
			new ActivityResponseUploader(context).loadPendingResponses();
		}

		startCrashHandler(context);
		BKUtilLogger.showInfoLog("bk_test", " perform auth actions directly --");
	}

	/**
	 * Adapts callbacks from the JavaScript rule engine to the rule DAO and the SDK. It holds the
	 * context weakly, so a collected context makes actions a no-op.
	 */
	private static final class JsEngineBridge implements BkJsEngine.EngineLogger, BkJsEngine.BkRuleEngineListener {
		private final RuleEngineDao engine;
		private final WeakReference<Context> contextRef;

		public JsEngineBridge(RuleEngineDao engine, Context context) {
			this.engine = engine;
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void log(String s) {
			BKUtilLogger.showInfoLog("bk_test", "bk jsengine:" + s);
		}

		/**
		 * The engine passes the text "undefined" for absent values. A set skipAfter becomes
		 * pendingData, which the page-view timer reports.
		 */
		@Override
		public void onActionReceived(String badgeName, String actIdCampId, String style, String data, String timeout,
									 String skipAfter) {
			Context context = contextRef.get();
			if (context == null) {
				BKUtilLogger.showInfoLog("bk_test", "context invalid in rule engine impl");
				return;
			}
			try {
				if (!skipAfter.equals("undefined")) {
					QuadaVanState.getInstance().pendingData = skipAfter;
				}
				if (!timeout.equals("undefined")) {
					try {
						// The timeout arrives in seconds and is scaled to milliseconds for
						// Timer.schedule. For example "30" with skipAfter "undefined" schedules a
						// session timer for 30000 ms; with skipAfter set, it schedules a page-view
						// timer instead.
						int millis = Integer.parseInt(timeout) * 1000;
						if (millis > 0)
							AuthSessionManager.startTimer(context, millis, skipAfter.equals("undefined"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			QuadaVan bkInstance = QuadaVan.getBKInstance();
			// In the background, a style JSON becomes a push notification built from its keys
			// flattened to strings, and the method returns early, skipping the activity lookup and
			// markBadgeRead. If the style fails to parse, the activity lookup still runs.
			if (!AppInfoUtils.isAppInForeground(context) && !style.equals("undefined")) {
				try {
					JSONObject jsonObject = new JSONObject(style);
					Bundle pushData = new Bundle();
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String next = keys.next();
						pushData.putString(next, jsonObject.optString(next));
					}
					bkInstance.buildEnhancedPushNotification(context, pushData, false);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			engine.queryRuleActivities(badgeName, QuadaVanState.getInstance().appUid, -1,
					new RowHandler() {
				@Override
				public void handleRows(ArrayList<ContentValues> data, byte resultCode, int mode) {
					if (data == null || data.size() == 0) {
						return;
					}
					// Only the first matching row is used; its ActID and CampaignID are joined to
					// form the activity key.
					String actCamp = UiUtils.concat(data.get(0).getAsString("ActID"), data.get(0).getAsString("CampaignID"));
					QuadaVanState configuration = QuadaVanState.getInstance();
					// In debug mode the event is queued on the state rather than opening the
					// activity.
					if (configuration.isDebug) {
						configuration.queueRuleEngineEvent(badgeName, actCamp);
					} else {
						configuration.currentActivityName = badgeName;
						// The no-op callback is passed only when no QuadaVan callback is
						// registered; otherwise null is passed.
						bkInstance.getActivity(actCamp,
								bkInstance.getQuadaVanCallback() == null ? new NoOpActivityCallback() : null);
					}
				}
			});
			// Issued right after the query request, without waiting for its rows.
			engine.markBadgeRead(badgeName, QuadaVanState.getInstance().appUid);
		}

		@Override
		public void onAggregatesUpdate(String aggregatesJson) {
			// Stores the engine's aggregate map with request id -1 and no result handler.
			engine.saveAggMap(aggregatesJson, -1, null);
		}

		/**
		 * Empty callback used when nobody registered one, so getActivity still receives a non-null
		 * callback.
		 */
		private static class NoOpActivityCallback implements BKActivityCallback {

			@Override
			public void onActivityCreated(BKActivityTypes activityType) {

			}

			@Override
			public void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType,
					Map<String, Object> actionParams) {

			}

			@Override
			public void onActivityError(int req) {

			}

			@Override
			public void onActivityDestroyed(BKActivityTypes activityType) {

			}
		}
	}

	/**
	 * Ignores every inbox event; performAuthActions uses it to start the inbox without a listener.
	 */
	public static class NoOpInboxCallback implements InboxCallback {

		@Override
		public void onInboxLoaded() {

		}

		@Override
		public void onInboxError(String error) {

		}

		@Override
		public void onInboxStatus(boolean status) {

		}

		@Override
		public void onInboxUpdated(boolean update, ArrayList<InboxSection> inboxSections, ArrayList<String> inboxTags,
				HashMap<String, ArrayList<InboxSection>> inboxSectionHashMap) {

		}

		@Override
		public void onActivityOpened() {

		}
	}

	/**
	 * Uploads ANDROID_ID under the key "androidid". It is skipped when no QuadaVan instance
	 * exists, and the upload result is ignored.
	 */
	private void uploadDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		BKUtilLogger.showDebugLog("bk_test", "deviceId:" + deviceId);
		Bundle bundle = new Bundle();
		bundle.putString("androidid", deviceId);
		QuadaVan instance = QuadaVan.getBKInstance();
		if (instance != null) {
			instance.setUserInfoBundle(bundle, new BKUserInfoCallback() {
				@Override
				public void onUserInfoUploaded(boolean success) {

				}
			});
		}
	}

	/**
	 * Clears isStarted and isSyncing before dispatching. The auth actions then run right away,
	 * without waiting for dispatch to complete, whose callback only logs.
	 */
	private void dispatchAndAuthenticate(final Context context) {
		QuadaVanState.getInstance().isStarted = false;
		QuadaVanState.getInstance().isSyncing = false;
		QuadaVan.getBKInstance().dispatchNow(context, false, new BKDispatchCallback() {
			@Override
			public void onDispatchComplete(boolean flag) {
				BKUtilLogger.showInfoLog("bk_test", "dispatchNow is complete");
			}
		});
		SessionManager.getInstance(context).startDispatchTimer();
		performAuthActions(context);
	}

	/**
	 * To start CrashHandler to collect the crash information.
	 *
	 * @param context
	 */
	protected void startCrashHandler(Context context) {
		// The preference defaults to true, so crash reporting is registered unless it has been
		// explicitly turned off.
		if (PreferenceStore.getInstance(context).getBoolean("bkExceptionHandler", true)) {
			CrashReporter.registerCrashHandler(context);
		}
	}

	/**
	 * To initiate the authentication process by calling Auth API
	 *
	 * @param context  - It should be android context.
	 * @param bundle   - Bundle information.
	 * @param isActive
	 */
	public void authenticate(Context context, Bundle bundle, boolean isActive, BKAuthCallback bkAuthCallback,
			boolean accountActivePreviously) {
		// Stores the bundle later read by handleRows, and restores the single retry allowance for
		// this attempt.
		userInfo = bundle;
		firstTimeRetry = true;
		if (NetworkUtils.isNetworkUsable(context)) {
			// The third parameter of requestAppAuth receives accountActivePreviously and the
			// fourth receives isActive.
			requestAppAuth(context, bkAuthCallback, accountActivePreviously, isActive);
		} else {
			// Offline, success is reported only when the account was active before and is still
			// flagged active; isTracking is cleared here because no reply will arrive to clear it.
			if (accountActivePreviously && isActive) {
				notifyAuthCallback(bkAuthCallback, true, null);
				BKUtilLogger.showInfoLog("bk", "Account is active validated using offline");
			} else {
				notifyAuthCallback(bkAuthCallback, false, "Account is inactive");
				BKUtilLogger.showInfoLog("bk", "Account is inactive");
			}
			QuadaVanState.getInstance().isTracking = false;
		}
	}

	/**
	 * This method would make the App Auth call as a HTTP HTTP request.
	 *
	 * @param context             - It should be android context.
	 * @param bkAuthCallback      - Callback
	 */
	private void requestAppAuth(final Context context, final BKAuthCallback bkAuthCallback,
			final boolean enableAnalyticsList, final boolean activePreviously) {
		try {
			// userState is set to 1 before the request goes out. A JSONException while building
			// the request is printed, and no callback is notified.
			QuadaVanState.getInstance().userState = 1;
			NetworkClient.send(new ApiRequestBuilder(context).buildAuthRequest(), new ResponseCallback() {

				@Override
				public void onResponse(int apiId, String tag, int responseCode, Object response,
						String errorMessage) {
					BKUtilLogger.showErrorLog("bk_test", "response type::::" + responseCode + " reponse object:::"
							+ response);
					// Only responses for the auth API id are handled.
					if (apiId == ApiRequestBuilder.API_AUTH) {
						handleAuthResponse(responseCode, response, bkAuthCallback, enableAnalyticsList,
								activePreviously, context);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 0 means a reply body to parse. A 4xx code marks the account inactive. A 5xx code is
	 * treated as active and dispatches without notifying the callback. For any other code, the
	 * account is treated as active only when enableAnalyticsList is false, and endpoints are then
	 * cleared.
	 */
	private void handleAuthResponse(int responseCode, Object responseBody, BKAuthCallback bkAuthCallback,
			boolean enableAnalyticsList, boolean activePreviously, Context context) {
		BKUtilLogger.showInfoLog("bk_test", "Auth response: " + responseBody);
		QuadaVanState instance = QuadaVanState.getInstance();
		if (responseCode == 0) {
			try {
				JSONObject responseJson = new JSONObject(responseBody.toString());
				boolean isValidSession = false;
				// A reply counts as a valid session when the session check passes or it carries
				// subEventName.
				if (NetworkUtils.verifySessionEvent(responseJson) || responseJson.has("subEventName")) {
					isValidSession = true;
				}
				// On the first invalid reply, an explicit false appStatus ends as inactive;
				// otherwise the endpoints are reset and the request is retried once.
				if (!isValidSession && firstTimeRetry) {

					if (responseJson.has("appStatus")) {
						appStatus = Boolean.parseBoolean(responseJson.getString("appStatus"));
						if (!appStatus) {
							handleInactiveAccount(instance, context, bkAuthCallback);
							return;
						}
					}
					SdkLogger.logDebug("isFirstTimeRetry");
					firstTimeRetry = false;
					QuadaVanState.resetEndPoints(context);
					requestAppAuth(context, bkAuthCallback, enableAnalyticsList, activePreviously);
					return;
				}
				if (responseJson.has("endPoints")) {
					JSONObject endPoints = responseJson.getJSONObject("endPoints");
					if (endPoints != null) {
						boolean isEndPointChanged = false;
						// A non-blank api URL that differs from the current base URL replaces it,
						// is saved and triggers a new request. This retry does not consume
						// firstTimeRetry.
						if (endPoints.has("api")) {
							String antennaUrl = endPoints.getString("api");
							if (antennaUrl != null && !antennaUrl.trim().equals("") && !antennaUrl
									.equals(ApiEndpoints.baseUrl)) {
								isEndPointChanged = true;
								ApiEndpoints.baseUrl = antennaUrl;
								PreferenceStore.getInstance(context).putString("endPointApis",
										antennaUrl);
							}
						}
						// A changed events URL is saved as the fallback URL without re-requesting.
						if (endPoints.has("events")) {
							String eventUrl = endPoints.getString("events");
							if (eventUrl != null && !eventUrl.trim().equals("") && !eventUrl.equals(
									ApiEndpoints.fallbackUrl)) {
								ApiEndpoints.fallbackUrl = eventUrl;
								PreferenceStore.getInstance(context).putString("endPointEvents",
										eventUrl);
							}
						}
						if (isEndPointChanged) {
							requestAppAuth(context, bkAuthCallback, enableAnalyticsList, activePreviously);
							return;

						}
					}
				}

				// A reply without "appStatus" clears the auth state and asks again. This branch is
				// limited by firstTimeRetry.
				if (!responseJson.has("appStatus") && firstTimeRetry) {
					firstTimeRetry = false;
					QuadaVanState.resetEndPoints(context);
					requestAppAuth(context, bkAuthCallback, enableAnalyticsList, activePreviously);
					return;
				}
				// parseBoolean yields true only for "true", ignoring case; a missing key throws
				// JSONException, which goes to the retry logic below.
				appStatus = Boolean.parseBoolean(responseJson.getString("appStatus"));
				if (responseJson.has("appuidState")) {
					appuidState = JsonUtils.getInt(responseJson, "appuidState");
				}
				if (responseJson.has("userIdState")) {
					userIdState = JsonUtils.getInt(responseJson, "userIdState");
				}
				// Saves the status through the handleRows chain; isActive on the shared state is
				// set just after.
				queueDispatch();
				instance.isActive = appStatus;
				if (instance.isActive) {

					instance.isTracking = false;
					// Becomes 0 when data_opt is absent.
					instance.sessionCount = responseJson.optInt("data_opt");
					Bundle emptyBundle = new Bundle();
					QuadaVan.getBKInstance().setUserInfoBundle(emptyBundle, null);
					JSONObject eventMapJson = responseJson.optJSONObject("subEventName");
					if (eventMapJson != null) {
						saveEventMap(eventMapJson, context);
					}
					JSONArray dismissArray = responseJson.optJSONArray("dismissActivities");
					ArrayList<Integer> dismiss = new ArrayList<>();
					if (dismissArray != null) {
						for (int i = 0; i < dismissArray.length(); i++) {
							int o = (int) dismissArray.get(i);
							dismiss.add(o);
						}
					}
					// A non-empty list is saved. An empty or absent list deletes the file, so
					// earlier dismissals do not remain.
					if (dismissArray != null && dismissArray.length() > 0) {
						FileUtils.saveIntegerList(context, "DismissActivities", dismiss);
					} else {
						FileUtils.deleteFile(context, "DismissActivities");
					}
					// Stays -1 when gdprUpdateTime is missing or empty, since optString returns ""
					// for a missing key, or when it fails to parse.
					long gdprTime = -1;
					boolean isGdpr = TextUtils.isEmpty(responseJson.optString("gdprUpdateTime"));
					if (!isGdpr) {
						try {
							gdprTime = JsonUtils.getLong(responseJson, "gdprUpdateTime");
						} catch (Exception e) {
							BKUtilLogger.showErrorLog("bk_test", "Exception in gdpr time : ", e);
						}
					}
					instance.updateDeleteUserData(context, instance.appUid, appuidState, 1, gdprTime);
					new UserInfoManager(context).fetchAppUid();
					// Both reinitialisations clear and rebuild the tables without dispatching. The
					// userIdState case marks the account inactive and returns before any callback,
					// so isTracking is not cleared.
					if (userIdState == 0) {
						reinitialiseSession(context, false, false, true);
						return;
					}
					if (appuidState == 0) {
						reinitialiseSession(context, true, false, true);
					}
					notifyAuthCallback(bkAuthCallback, true, null);
					runDispatchFlow(context);

				} else {
					// An inactive account still runs the dispatch flow, after its endpoints are
					// cleared.
					QuadaVanState.clearEndPoints(context);
					runDispatchFlow(context);
					notifyAuthCallback(bkAuthCallback, false, "Account is inactive");
				}
			} catch (JSONException e) {
				BKUtilLogger.showErrorLog("bk_test", "Exception", e);
				// A parse error is retried once; after that it falls through with no callback
				// notified.
				if (firstTimeRetry) {
					firstTimeRetry = false;
					QuadaVanState.resetEndPoints(context);
					requestAppAuth(context, bkAuthCallback, enableAnalyticsList, activePreviously);
					return;
				}
			}
		} else if (400 <= responseCode && responseCode < 500) {
			handleInactiveAccount(instance, context, bkAuthCallback);
		} else if (500 <= responseCode && responseCode < 600) {
			instance.isActive = true;
			runDispatchFlow(context);
		} else {
			if (!enableAnalyticsList) {
				instance.isActive = true;
				runDispatchFlow(context);
			}
			QuadaVanState.clearEndPoints(context);
		}
		// Reached only on paths that did not return early for a retry or a reinitialisation.
		instance.isTracking = false;
	}

	/**
	 * Saves false as the status, clears endpoints, still runs the dispatch flow, then reports
	 * "Account is inactive".
	 */
	private void handleInactiveAccount(QuadaVanState instance, Context context, BKAuthCallback bkAuthCallback) {
		appStatus = false;
		queueDispatch();
		instance.isActive = appStatus;
		QuadaVanState.clearEndPoints(context);
		runDispatchFlow(context);
		notifyAuthCallback(bkAuthCallback, false, "Account is inactive");
	}

	/**
	 * The callback passed in takes precedence. The one registered on QuadaVan is used only
	 * when none is passed.
	 */
	private void notifyAuthCallback(BKAuthCallback bkAuthCallback, boolean isAuthenticated, String errorMessage) {
		BKAuthCallback externalCallback = QuadaVan.getBKInstance().getQuadaVanCallback();
		if (isAuthenticated) {
			if (bkAuthCallback != null) {
				bkAuthCallback.onAuthenticationSuccess();
			} else if (externalCallback != null) {
				externalCallback.onAuthenticationSuccess();
			}
		} else {
			if (bkAuthCallback != null) {
				bkAuthCallback.onAuthenticationError(errorMessage);
			} else if (externalCallback != null) {
				externalCallback.onAuthenticationError(errorMessage);
			}
		}
	}

	/**
	 * Captures the appUid just fetched. With clear, it rebuilds the tables and then restores that
	 * appUid in the state and in bkAppUid. A bundle holding only appuid is then uploaded. Whatever
	 * the upload result, the callback either runs the dispatch flow or fetches the appUid again.
	 */
	public void reinitialiseSession(final Context context, boolean isActive, final boolean dispatchNow, final boolean clear) {
		UserInfoManager userInfoManager = new UserInfoManager(context);
		userInfoManager.fetchAppUid();
		final String previousAppUid = QuadaVanState.getInstance().appUid;
		appStatus = isActive;
		queueDispatch();
		QuadaVanState.getInstance().isActive = appStatus;
		if (clear) {
			createDatabaseTables(context);
			QuadaVanState.getInstance().appUid = previousAppUid;
			PreferenceStore.getInstance(context).putString("bkAppUid",
					QuadaVanState.getInstance().appUid);
		}
		QuadaVanState.getInstance().userState = 1;
		Bundle emptyUserInfo = new Bundle();
		emptyUserInfo.putString("appuid", previousAppUid);
		QuadaVan.getBKInstance().setUserInfoBundle(emptyUserInfo, new BKUserInfoCallback() {
			@Override
			public void onUserInfoUploaded(boolean success) {
				SdkLogger.logInfo("onUserInfoUploaded after deleting stores appuid : " + previousAppUid);
				if (dispatchNow) {
					runDispatchFlow(context);
				} else {
					new UserInfoManager(context).fetchAppUid();
				}
			}
		});
	}

	/**
	 * All seven tables are dropped first, so the CREATE IF NOT EXISTS statements rebuild them
	 * empty. Inbox is created before Activities and Activities before ActivityTags, in the order
	 * of their foreign keys.
	 */
	public void createDatabaseTables(Context context) {
		UserInfoOperations userInfoOperations = new UserInfoOperations(context);
		userInfoOperations.dropTable("Inbox", 0, null);
		userInfoOperations.dropTable("Activities", 0, null);
		userInfoOperations.dropTable("ActivityTags", 0, null);
		userInfoOperations.dropTable("UserInfo", 0, null);
		userInfoOperations.dropTable("Badges", 0, null);
		userInfoOperations.dropTable("BKRuleEngine", 0, null);
		userInfoOperations.dropTable("Analytics", 0, null);

		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS Inbox(MessageID TEXT , MsgStatus TEXT , Title TEXT , Date TEXT , JeID TEXT , InsertedDate TEXT , appuid TEXT , PRIMARY KEY (MessageID, appuid))", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS Activities(ActSLNo PRIMARY KEY , ActID TEXT , Date TEXT , ActType TEXT , ActStatus TEXT , MessageID TEXT , JeID TEXT , CampaignID TEXT , ActivityData TEXT , CurrentSession INT , RepeatCount INT , NSkip INT , NSubmit INT , insertionTime TEXT , filter TEXT , SkipCount INT , ConsiderSkip INT , ActName TEXT , CampName TEXT , vInboxFlag INT , ruleId TEXT , allUsers INT , appuid TEXT , journeyId TEXT , triviaId TEXT ,  FOREIGN KEY (MessageID, appuid) REFERENCES Inbox(MessageID, appuid) ON DELETE CASCADE )", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS ActivityTags(TagSLNo PRIMARY KEY , ActSLNo TEXT , ActID TEXT , ActTag TEXT ,  FOREIGN KEY (ActSLNo) REFERENCES Activities(ActSLNo) ON DELETE CASCADE )", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS UserInfo(fieldDataType INT , fieldType INT , fieldKey TEXT , fieldValue TEXT , updatedTime INTEGER , appuid TEXT , serverUploadTime INTEGER )", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS Badges(badgeId PRIMARY KEY , badgeDesc TEXT , badgeImage TEXT , name TEXT , title TEXT , badgeImageName TEXT , tags TEXT , status INT , achievedTime INT , campaignName TEXT )", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS BKRuleEngine(aggDef TEXT , aggMap TEXT , aggValues TEXT , rules TEXT , userId TEXT )", 0, null);
		userInfoOperations.deleteUsers("CREATE TABLE IF NOT EXISTS Analytics(SessionID TEXT , EventID TEXT , EventType TEXT , EventSubType TEXT , String TEXT , StartTime TEXT , EndTime TEXT , Location TEXT , State INT , EventName TEXT )", 0, null);
	}

	/**
	 * Each key is stored with bkApplicationID appended, for example "purchase" with id "A1"
	 * becomes "purchaseA1". Keys with empty values are skipped. The table is cleared before it is
	 * refilled, so the reply replaces the whole map.
	 */
	private void saveEventMap(JSONObject eventMapJson, Context context) {
		Iterator<String> iterator = eventMapJson.keys();
		ArrayList<ContentValues> values = new ArrayList<>();
		ContentValues cv;
		while (iterator.hasNext()) {
			String next = iterator.next();
			String optString = eventMapJson.optString(next);
			if (TextUtils.isEmpty(optString)) {
				continue;
			}
			StringBuffer sb = new StringBuffer();
			sb.append(next);
			// If the id cannot be read, the exception is swallowed and the key is stored without a
			// suffix.
			try {
				sb.append(PreferenceStore.getInstance(context).getString("bkApplicationID", ""));
			} catch (Exception e) {
			}
			cv = new ContentValues();
			cv.put("eventName", sb.toString());
			cv.put("eventSubType", optString);
			values.add(cv);
		}

		AnalyticsOperations analyticsOperations = new AnalyticsOperations(context);
		analyticsOperations.clearTable("EventMap");
		analyticsOperations.updateEventMap(values);
	}

	/**
	 * Requests the stored preferences with mode 3; handleRows continues from there.
	 */
	private void queueDispatch() {
		dbOps.getPreferences(3, this);
	}

	/**
	 * Each unsynced row becomes an object with isLocal and messageId. A row that fails to convert
	 * is skipped, and an empty array is still sent when there are no rows.
	 */
	public void dispatchPushReceipts(final Context context, final boolean updateTagAlso) {
		final AnalyticsOperations ops = new AnalyticsOperations(context);
		ops.getUnsyncedPushAmplifications(-1, new RowHandler() {
			@Override
			public void handleRows(ArrayList<ContentValues> valuesArrayList, byte resultCode, int requestId) {
				JSONArray messageArray = new JSONArray();
				if (valuesArrayList != null && !valuesArrayList.isEmpty()) {
					JSONObject json;
					Integer pushType;
					for (ContentValues values : valuesArrayList) {
						try {
							json = new JSONObject();
							pushType = values.getAsInteger("pushIsLocal");
							json.put("isLocal", pushType);
							json.put("messageId", values.get("messageIds").toString());
							messageArray.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				sendPushReceipts(context, messageArray, ops, updateTagAlso);
			}
		});
	}

	/**
	 * Wraps one id in a JSON array; the response is ignored.
	 */
	public void sendMessageReceipt(Context context, String messageId) {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(messageId);
		NetworkClient.send(new ApiRequestBuilder(context).buildMessageReceiptRequest(context, jsonArray.toString()),
				new ResponseCallback() {
					@Override
					public void onResponse(int apiId, String tag, int responseCode, Object response,
							String errorMessage) {

					}
				});
	}

	/**
	 * With notifications disabled, nothing is sent and a work scheduler is created instead.
	 * Otherwise NotificationFetchCallback handles the reply with the same array and DAO.
	 */
	private void sendPushReceipts(final Context context, final JSONArray messageArray, final AnalyticsOperations ops,
			final boolean updateTagAlso) {
		if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			QuadaVan.getBKInstance().createWorkScheduler();
			return;
		}
		NetworkClient.send(new ApiRequestBuilder(context)
						.buildPushReceiptRequest(context, messageArray.toString(), updateTagAlso),
				new NotificationFetchCallback(this, messageArray, ops, context));
	}

	/**
	 * Mode 3 with stored rows clears them as mode 1, and mode 1 then saves. Mode 3 with no rows
	 * saves directly. Saves use mode 2, which matches no case, so the chain ends there.
	 */
	@Override
	public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int mode) {
		switch (mode) {
			case 3:
				if (rows != null && rows.size() > 0) {
					dbOps.clearPreferences(1, this);
				} else {
					dbOps.savePreferences(this.userInfo.getString("bkApplicationID"),
							this.userInfo.getString("bkApplicationOwnerID"), appStatus + "", userIdState, appuidState,
							2, this);
				}
				break;
			case 1:
				dbOps.savePreferences(this.userInfo.getString("bkApplicationID"),
						this.userInfo.getString("bkApplicationOwnerID"), appStatus + "", userIdState, appuidState,
						2, this);
				break;
			// Mode 4 rows are push records checked for age.
			case 4:
				if (rows != null && rows.size() > 0) {
					expireOldMessages(rows);
				}
				break;
		}
	}

	private void expireOldMessages(ArrayList<ContentValues> rows) {
		// Five days is 432,000,000 ms, which fits in an int. With now at 500,000,000 ms, the
		// cutoff is 68,000,000, so a row updated at 60,000,000 is deleted.
		long pushConstant = DateUtils.getUtcTimeMillis() - (5 * 24 * 60 * 60 * 1000);
		for (ContentValues contentValues : rows) {
			long updatedTime = contentValues.getAsLong("pushUpdatedTime");
			if (updatedTime <= pushConstant) {
				String messageIds = contentValues.get("messageIds").toString();
				// The delete uses request id -1, which matches no case in handleRows.
				dbOps.deletePushAmplification(messageIds, -1, this);
			}
		}
	}

	/**
	 * A cancelled Timer cannot be reused and the field is not cleared, so startTimer always builds
	 * a new one.
	 */
	public static void stopTimer(boolean isSessionType) {
		if (isSessionType) {
			if (sessionTimer != null) {
				sessionTimer.cancel();
				BKUtilLogger.showErrorLog("bk_test", "stopsession InitialiseTimer called");
			}
		} else {
			if (pageViewTimer != null) {
				pageViewTimer.cancel();
				BKUtilLogger.showErrorLog("bk_test", "stop pageview InitialiseTimer called");
			}
		}
	}

	/**
	 * A null context or a backgrounded app schedules nothing and leaves any running timer in
	 * place. The value is passed unchanged to Timer.schedule, which reads it as milliseconds.
	 */
	public static void startTimer(Context context, Integer seconds, boolean isSessionType) {
		if (context == null) {
			BKUtilLogger.showErrorLog("bk_test", " context is null bk session initialise timer ");
			return;
		} else {
			boolean appInForeground = AppInfoUtils.isAppInForeground(context);
			if (!appInForeground) {
				BKUtilLogger.showErrorLog("bk_test", " app is not in foreground startInitialiseTimer dispatched");
				return;
			}
		}
		stopTimer(isSessionType);

		if (isSessionType) {
			sessionTimer = new Timer();
			sessionTimer.schedule(new InitialiseTimerTask(context, isSessionType), seconds);
		} else {
			pageViewTimer = new Timer();
			pageViewTimer.schedule(new InitialiseTimerTask(context, isSessionType), seconds);
		}

	}

	/**
	 * Runs once on the timer's own thread and reads ruleEngine from the shared state set in
	 * performAuthActions.
	 */
	private static class InitialiseTimerTask extends TimerTask {
		private Context context;
		private boolean isSessionType;

		public InitialiseTimerTask(Context context, boolean isSessionType) {
			this.context = context;
			this.isSessionType = isSessionType;
		}

		@Override
		public void run() {

			QuadaVanState instance = QuadaVanState.getInstance();
			if (isSessionType) {
				instance.ruleEngine.createSessionEvent(getSecondsSinceInitialise(this.context));
			} else {
				// bkPageViewTime is compared with the current time in seconds. For example
				// 1,700,000,120 minus 1,700,000,000 reports 120 seconds with the pending page
				// data.
				long longVal = System.currentTimeMillis() / 1000;
				long defaultValue = PreferenceStore.getInstance(this.context).getLong("bkPageViewTime", 0);
				long l = longVal - defaultValue;
				instance.ruleEngine.trackPageView(instance.pendingData, l);
			}
		}
	}


}
