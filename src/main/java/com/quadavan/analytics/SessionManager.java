/*
 * Singleton that drives the analytics session lifecycle: it starts and ends sessions, writes
 * events through the database helper, and runs a repeating timer that triggers dispatch of stored
 * events. On launch, toggleSession stores a fresh session event id, logs a session-started event
 * and opens a pending session-completed event. Each timer tick ends that pending event (5006), and
 * the base callback then calls startDispatch. startDispatch opens a new pending event and, unless
 * a dispatch is already running, has an EventDispatcher update end times. The dispatcher's finish
 * callback clears QuadaVanState's isStarted flag and restarts the timer; that flag is also what
 * dispatchAllEvents waits on.
 */
package com.quadavan.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadavan.QuadaVanState;
import com.quadavan.callback.BKDispatchCallback;
import com.quadavan.core.util.AppInfoUtils;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.PreferenceStore;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SessionManager extends AnalyticsBase {

	private Timer dispatchTimer;
	private String appVersionName;
	private String buildVersionCode;
	protected String launchOptions = "";
	/**
	 * Id of the current pending session-completed event. It is ended on each tick and replaced in
	 * startDispatch.
	 */
	private String sessionEventId;
	/**
	 * Passed to every EventDispatcher created here, so each dispatch ends by clearing isStarted
	 * and rescheduling the timer.
	 */
	final OnDispatchFinished dispatchCallback = new OnDispatchFinished() {
		@Override
		public void onFinished() {
			QuadaVanState.getInstance().isStarted = false;
			startDispatchTimer();
		}
	};

	private boolean dispatchPending = false;
	private static SessionManager instance;

	protected class DispatchTask extends TimerTask {

		@Override
		public void run() {
			onDispatchTick();
		}

	}

	SessionManager(Context context) {
		super(context);
		try {
			appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			buildVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before the first session-completed event exists or when logEvent returned "".
	 */
	private void flushSessionEnd() {
		if (!TextUtils.isEmpty(sessionEventId)) {
			sendSessionEnd(sessionEventId);
		}
	}

	private void startSessionEvent() {
		Object[] params = buildParams(launchOptions);
		sessionEventId = logEvent(BKEventType.BK_EVENT_SESSION, BKEventSubType.BK_EVENT_SESSION_COMPLETED.getValue(), params, true);
	}

	/**
	 * raised when dispatch timer ticks
	 */
	private void onDispatchTick() {
		flushSessionEnd();
	}

	@Override
	protected void startDispatch() {
		startSessionEvent();
		// isStarted is set before dispatching and cleared only in dispatchCallback.onFinished, so
		// ticks during a running dispatch open a new session event without starting another
		// dispatcher.
		if (!QuadaVanState.getInstance().isStarted) {
			QuadaVanState.getInstance().isStarted = true;
			new EventDispatcher(context, dbOperations, dispatchCallback, null).updateEndTimes();
		}
	}

	public void startDispatchTimer() {
		BKUtilLogger.showErrorLog("bk_test", " bk timer startDispatchTimer run ::::// " + QuadaVanState.getInstance().isStarted);
		// Cancelling first keeps at most one DispatchTask schedule alive.
		if (dispatchTimer != null) {
			dispatchTimer.cancel();
		}
		// In the background the old timer is already cancelled and none is created, so ticks stop
		// until this is called again.
		if (!AppInfoUtils.isAppInForeground(context)) {
			BKUtilLogger.showErrorLog("bk_test", " app is not in foreground events are not dispatched");
			return;
		}
		dispatchTimer = new Timer();

		// The first tick comes one interval after scheduling, then one every interval. The
		// interval is read here, so a new setDispatchInterval value takes effect on the next call.
		dispatchTimer.scheduleAtFixedRate(new DispatchTask(), getDispatchInterval(), getDispatchInterval());
	}

	public void endSession() {
		if (hasActiveSession()) {
			// dbCallback has no case for operation 5, so this reply is ignored.
			dbOperations.closeCurrentSession(5, dbCallback);
			stopDispatchTimer();
		}
	}

	public void stopDispatchTimer() {
		if (dispatchTimer != null) {
			dispatchTimer.cancel();
			BKUtilLogger.showErrorLog("bk_test", "stop timer called");
		}
	}

	/**
	 * The first caller's context is kept; contexts passed later are ignored.
	 */
	public static SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}

	/**
	 * With an active session it ends it, clears the id and recurses once; the recursive call then
	 * sees no session and starts a new one. If the bundle lacks the launch-options key, the
	 * previous launchOptions value is reused. launchOptData must not be null.
	 */
	private void toggleSession(Bundle launchOptData) {
		if (!hasActiveSession()) {
			// start a new session
			String sessionEventID = UUID.randomUUID().toString();
			PreferenceStore.getInstance(context).putString("Session_Event_ID", sessionEventID);

			Object[] params;
			if (launchOptData.containsKey("bkApplicationLaunchOptions")) {
				if (launchOptData.get("bkApplicationLaunchOptions") instanceof String) {
					launchOptions = launchOptData.getString("bkApplicationLaunchOptions");
				}
			}
			QuadaVanState.getInstance().appId = appVersionName;
			QuadaVanState.getInstance().sessionId = buildVersionCode;
			params = buildParams(launchOptions);
			// The started event is stored as not pending, while startSessionEvent's completed
			// event is pending and is closed later by a tick.
			logEvent(BKEventType.BK_EVENT_SESSION, BKEventSubType.BK_EVENT_SESSION_STARTED.getValue(), params, false);
			startSessionEvent();
		} else {
			// flush previous session
			endSession();
			// This is cleared after endSession because endSession only acts while hasActiveSession
			// is true.
			PreferenceStore.getInstance(context).putString("Session_Event_ID", "");
			toggleSession(launchOptData);
		}
	}

	public void onApplicationLaunch(Bundle launchOptData) {
		toggleSession(launchOptData);
	}

	public void sendSessionEnd(String sessionEventID) {
		if (!TextUtils.isEmpty(sessionEventID))
			dbOperations.endEvent(sessionEventID, 5006, dbCallback);
	}

	/**
	 * The id suffix marks the type: custom gives "<uuid>$c", page view "$p", purchase "$i", and
	 * other types get no suffix. It returns "" without writing when no session is active. The
	 * insert reply (5000) falls to dbCallback's default case.
	 */
	private String logEvent(BKEventType eventType, int eventSubType, Object[] custvalues, boolean isPendingEvent) {
		String eventId = "";
		if (hasActiveSession()) {
			eventId = UUID.randomUUID().toString();
			if (eventType == BKEventType.BK_EVENT_CUSTOM) {
				eventId += "$c";
			} else if (eventType == BKEventType.BK_EVENT_PAGEVIEW) {
				eventId += "$p";
			} else if (eventType == BKEventType.BK_EVENT_IN_APP_PURCHASE) {
				eventId += "$i";
			}
			long startTime = DateUtils.getUtcTimeMillis();
			String sessionEventID = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");
			String params;
			try {
				params = EventParamsBuilder.buildParamsJson(custvalues, PreferenceStore.getInstance(context));
				dbOperations.insertEvent(eventId, eventType.getValue(), eventSubType, params, sessionEventID, startTime, isPendingEvent,
						5000, dbCallback);
			} catch (Exception e) {
				BKUtilLogger.showErrorLog("bk_test", " Exception: " + e.getMessage());
			}
		}
		return eventId;
	}

	public String logNamedEvent(String actName, BKEventType eventType, int eventSubType, Object[] custvalues, boolean isPendingEvent) {
		String eventId = "";
		if (hasActiveSession()) {
			eventId = UUID.randomUUID().toString();
			if (eventType == BKEventType.BK_EVENT_CUSTOM) {
				eventId += "$c";
			} else if (eventType == BKEventType.BK_EVENT_PAGEVIEW) {
				eventId += "$p";
			} else if (eventType == BKEventType.BK_EVENT_IN_APP_PURCHASE) {
				eventId += "$i";
			}
			long startTime = DateUtils.getUtcTimeMillis();
			String sessionEventID = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");
			String params;
			try {
				params = EventParamsBuilder.buildParamsJson(custvalues, PreferenceStore.getInstance(context));
				// In a session whose count is 1, only activity and ad events are stored. Other
				// types get an id back but are never written.
				if (QuadaVanState.getInstance().sessionCount == 1 && eventType != BKEventType.BK_EVENT_ACTIVITY && eventType != BKEventType.BK_EVENT_ADS) {
					return eventId;
				}
				dbOperations.insertNamedEvent(eventId, actName, eventType.getValue(), eventSubType, params, sessionEventID, startTime, isPendingEvent,
						5000, dbCallback);
			} catch (Exception e) {
				BKUtilLogger.showErrorLog("bk_test", " Exception: " + e.getMessage());
			}
		}
		return eventId;
	}

	public void sendSessionPause(String sessionEventID) {
		if (!TextUtils.isEmpty(sessionEventID))
			dbOperations.endEvent(sessionEventID, 5005, dbCallback);
	}

	public void logCustomEvent(String eventId, Object[] custvalues) {
		if (hasActiveSession()) {
			try {
				String params = EventParamsBuilder.buildParamsJson(custvalues, PreferenceStore.getInstance(context));
				dbOperations.updateEventString(eventId, params, 5004, dbCallback);
			} catch (Exception e) {
				BKUtilLogger.showErrorLog("bk_test", " Error: " + e.getMessage());
			}
		}
	}

	/**
	 * 0 closes every event with that name (5009). 1 and 2 look up the latest or earliest one
	 * (5007), which dbCallback then closes (5008). Other values do nothing.
	 */
	public void closeEvents(String eventName, int isCompleted) {
		switch (isCompleted) {
		case 0:
			dbOperations.endEventByName(eventName, 5009, dbCallback);
			break;
		case 1:
			dbOperations.getLatestEventByName(eventName, 5007, dbCallback);
			break;
		case 2:
			dbOperations.getEarliestEventByName(eventName, 5007, dbCallback);
			break;
		}

	}

	/**
	 * Clamped to between 10 and 120 seconds: 5000 becomes 10000, 200000 becomes 120000, and 60000
	 * is kept.
	 */
	public void setDispatchInterval(long dispatchTime) {
		long minInt = 1000L * 10;
		long maxInt = 1000L * 120;

		if (dispatchTime <= minInt) {
			dispatchTime = minInt;
		} else if (dispatchTime > maxInt) {
			dispatchTime = maxInt;
		}
		PreferenceStore.getInstance(context).putLong("Dispatch_Event_Time", dispatchTime);
	}

	public void dispatchAllEvents(final BKDispatchCallback dispatchCallback, final boolean isSessionClose) {

		// When isSyncing is set, the call returns without dispatching or invoking
		// dispatchCallback.
		if (QuadaVanState.getInstance().isSyncing) {
			BKUtilLogger.showInfoLog("bk_test", "getAllEvents dispatchAllInProgress : " + true);
			return;
		}

		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Polls every 500 ms until the timer-driven dispatch clears isStarted. This thread
				// never sets isStarted itself.
				while (QuadaVanState.getInstance().isStarted) {
					SystemClock.sleep(500);
					BKUtilLogger.showInfoLog("bk_test", "getAllEvents isEventsDispatchInProgress : " + true);
				}
				// Both callbacks are passed, so the timer is also restarted when this dispatch
				// finishes.
				new EventDispatcher(context, dbOperations, SessionManager.this.dispatchCallback, dispatchCallback).startDispatch(isSessionClose);
			}
		};
		new Thread(r, "WaitingTask_getAllEvents").start();
	}
}
