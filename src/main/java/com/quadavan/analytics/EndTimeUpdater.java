/*
 * Closes events that were left open in earlier sessions. It walks the stored session ids one at a
 * time through a chain of asynchronous database queries, and every query reports back to one
 * RowHandler that switches on the operation id. start loads the session ids (4). For the session
 * at the head of sessionIds it loads the start events (2) to compute an end time, then loads the
 * unfinished events (3) and writes that end time to those with an empty EndTime (1). Each finished
 * session is removed from the head of the list and the next one is started. When the list is
 * empty, onEndTimeUpdatedForAllEvents fires. pendingEndTime carries the value from step 2 to step
 * 3, so only one session can be in progress at a time.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.apirequests.RequestContext;
import com.quadavan.callback.BKUpdateEndTimeCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * This class updates the end time of unfinished events of earlier sessions
 */
public class EndTimeUpdater extends RequestContext implements DatabaseSchema {

	private PreferenceStore prefs = null;
	private AnalyticsOperations dbOperations = null;
	private final BKUpdateEndTimeCallback endTimeCallback;
	/**
	 * Set in case 2 and consumed in case 3 for the same head session.
	 */
	private long pendingEndTime = 0L;
	/**
	 * Queue of earlier-session ids; index 0 is always the session being processed.
	 */
	private final ArrayList<String> sessionIds;

	public EndTimeUpdater(Context context, AnalyticsOperations dbOperations, BKUpdateEndTimeCallback endTimeCallback) {
		super(context);
		this.dbOperations = dbOperations;
		this.endTimeCallback = endTimeCallback;
		this.sessionIds = new ArrayList<String>();
		this.prefs = PreferenceStore.getInstance(context);
	}

	private final RowHandler queryCallback = new RowHandler() {
		@Override
		public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int operationId) {
			switch (operationId) {
			case 4:
				// session ids loaded

				if (rows != null && rows.size() > 0) {
					for(int i=0 ; i < rows.size() ; i++){
						String currentSessionId = rows.get(i).get("SessionID").toString();
						// Rows matching getSessionEventId() are skipped, so that session's open
						// events are left untouched.
						if (!currentSessionId.equals(getSessionEventId())) {
							sessionIds.add(rows.get(i).get("SessionID").toString());
						}	
					}
					
				}
				BKUtilLogger.showDebugLog("bk_test", " session updater sessionIds size==" + sessionIds.size());
				if (sessionIds.size() > 0) {
					queryEventsForSession(sessionIds.get(0));
				} else {
					// No earlier sessions, so completion is reported without any further queries.
					endTimeCallback.onEndTimeUpdatedForAllEvents();
				}
				break;
			case 2:
				// This can be 0 when the rows are empty or belong to the current session.
				pendingEndTime = computeEndTime(rows);
				loadSessionEvents(sessionIds.get(0));
				break;
			case 3:
				updateEndTimes(rows, pendingEndTime);
				break;
			case 1:
				/*
				 * end time is updated for a session.
				 */
				BKUtilLogger.showInfoLog("bk_test", " session updater update response==" + resultCode);
				// Drops the finished head session before moving to the next one.
				sessionIds.remove(0);

				if (sessionIds.size() > 0) {
					queryEventsForSession(sessionIds.get(0));
				} else {
					endTimeCallback.onEndTimeUpdatedForAllEvents();
				}
				break;

			default:
				break;
			}

		}
	};

	private void querySessionIds() {
		dbOperations.getSessionIds(4, queryCallback);
	}

	public void start() {
		querySessionIds();
	}

	private void queryEventsForSession(String sessionId) {
		dbOperations.getSessionStartEvents(2, queryCallback, sessionId);
	}

	private void loadSessionEvents(String sessionId) {
		dbOperations.getUnfinishedEvents(3, queryCallback, sessionId);

	}

	/**
	 * End time = latest completed-session start plus the dispatch interval, or else the latest
	 * start plus the interval. For example, 1000 + 60000 = 61000. It returns 0 for the current
	 * session or for no rows, including an empty list.
	 */
	private long computeEndTime(ArrayList<ContentValues> startSession) {
		long maxTime = 0L;

		if (startSession != null && startSession.size() > 0) {
			// Only the first row's SessionID is compared, so a mixed list is treated as belonging
			// to that row's session.
			Object currentSessionID = startSession.get(0).get("SessionID");
			if (!currentSessionID.equals(getSessionEventId())) {
				long dispatchTime = prefs.getLong("Dispatch_Event_Time", 60000L);
				long newStartTime = 0L;
				for (int i = 0; i < startSession.size(); i++) {
					ContentValues session = startSession.get(i);

					long time = session.getAsLong("StartTime");

					int subType = session.getAsInteger("EventSubType");
					// Completed-session rows win even if an earlier row is later. For example,
					// rows at 1000 (completed) and 5000 (other) with a 60000 interval give 61000,
					// not 65000.
					if (subType == BKProperties.BKEventSubType.BK_EVENT_SESSION_COMPLETED.getValue()) {
						if (time > newStartTime) {
							newStartTime = time;
						}
					}
					if (time > maxTime) {
						maxTime = time;
					}
				}
				if (newStartTime > 0) {
					maxTime = newStartTime + dispatchTime;
				} else if (maxTime > 0) {
					maxTime = maxTime + dispatchTime;
				} else {
					BKUtilLogger.showErrorLog("bk_test", "there are no max time to update event end time :-(");
				}
			}
		}
		return maxTime;
	}

	/**
	 * Collects the quoted EventIDs of rows whose EndTime is empty and updates them in one
	 * statement. For example, ids a and b in session s give SessionID='s' AND EventID IN
	 * ("a","b"). The update reply arrives as operation 1.
	 */
	private void updateEndTimes(ArrayList<ContentValues> result, long endTime) {
		ContentValues values = new ContentValues();
		String allEvents = "";
		if (result != null) {
			String val[] = new String[result.size()];
			for (int i = 0; i < result.size(); i++) {
				String time = result.get(i).get("EndTime").toString();
				if (time.equals(""))  {
					val[i] = '"' + result.get(i).get("EventID").toString() + '"';
					allEvents = TextUtils.join(",", val);
				}
				BKUtilLogger.showInfoLog("bk_test", " session updater sessionIds ==" + result.get(i).get("SessionID"));

			}
			values.put("EndTime", endTime);

		}
		// When no rows are open, it advances to the next session directly, the same way case 1
		// does, without a database round trip.
		if (allEvents.length() > 0) {
			String whereClause = "SessionID='" + result.get(0).get("SessionID") + "' AND EventID IN (" + allEvents + ")";
			dbOperations.updateEvents(whereClause, 1, queryCallback, values);
		} else {
			sessionIds.remove(0);
			if (sessionIds.size() > 0) {
				queryEventsForSession(sessionIds.get(0));
			} else {
				endTimeCallback.onEndTimeUpdatedForAllEvents();
			}
		}
	}
}
