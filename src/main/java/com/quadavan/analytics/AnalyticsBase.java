/*
 * Shared base for session analytics. It holds the context, a database operations helper and the
 * preference store, treats a session as active while a stored session event id is non-empty,
 * builds the six-slot parameter array attached to session events and reads the dispatch interval.
 * Subclasses supply startDispatch, which the database callback calls once the session-end update
 * (operation 5006) reports back. The same callback turns a by-name lookup (5007) into closing the
 * event it found (5008).
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AnalyticsBase implements BKProperties, DatabaseSchema {

	protected Context context = null;
	protected AnalyticsOperations dbOperations = null;
	private PreferenceStore prefs = null;

	public AnalyticsBase(Context context) {
		this.context = context;
		try {
			dbOperations = new AnalyticsOperations(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.prefs = PreferenceStore.getInstance(this.context);
	}

	public boolean hasActiveSession() {
		// SessionManager clears this key to "" to end a session, which makes this return false.
		return prefs.getString("Session_Event_ID", "").length() > 0;
	}

	/**
	 * Slot layout: 0 device model, 1 manufacturer, 2 location object, 3 Android id, 4 launch
	 * options, 5 empty. Empty values use JSONObject.NULL so EventParamsBuilder writes them as JSON
	 * null. The stored location is semicolon-separated and needs at least five fields. For
	 * example, "1.5;2.5;City;State;Country" becomes an object with latitude, longitude, city,
	 * state and country. A shorter string leaves slot 2 null.
	 */
	protected Object[] buildParams(String launchOptions) {

		String deviceModel = DeviceInfo.getDeviceModel();
		String manufacturer = DeviceInfo.getManufacturer();
		String androidId = DeviceInfo.getAndroidId(context);
		JSONObject userLocObj = null;

		Object[] params = new Object[6];

		try {
			try {
				String userLocCordinate = prefs.getString("USER_Location", "");
				if (!TextUtils.isEmpty(userLocCordinate)) {
					String[] locationParams = userLocCordinate.split(";");
					if (locationParams.length >= 5) {
						userLocObj = new JSONObject();

						userLocObj.put("latitude", locationParams[0]);
						userLocObj.put("longitude", locationParams[1]);
						userLocObj.put("city", locationParams[2]);
						userLocObj.put("state", locationParams[3]);
						userLocObj.put("country", locationParams[4]);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// keep whatever location data was read
			}
			params[0] = deviceModel;
			params[1] = manufacturer;
			params[2] = userLocObj != null ? userLocObj : JSONObject.NULL;
			params[3] = androidId;
			params[4] = TextUtils.isEmpty(launchOptions) ? JSONObject.NULL : launchOptions;
			params[5] = JSONObject.NULL;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;

	}

	protected long getDispatchInterval() {
		// The stored value is written by SessionManager.setDispatchInterval, which clamps it to
		// between 10 and 120 seconds.
		return prefs.getLong("Dispatch_Event_Time", 1000L * 60); // default is
																	// 1
																	// minute
	}

	/**
	 * Invoked from dbCallback when the session-end update (5006) completes.
	 */
	protected abstract void startDispatch();

	// listens the data callbacks from DB
	final RowHandler dbCallback = new RowHandler() {

		@Override
		public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int operationId) {
			switch (operationId) {
			case 5006:
				/*
				 * session end event is updated. now it is ready to dispatch all
				 * events
				 */
				startDispatch();
				break;
			case 5007:
				// latest or earliest event by name was loaded; close it
				String eventId = "";
				// The loop keeps the EventID of the last row. Null or empty rows leave "", and
				// that empty id is still passed to endEventById.
				if (rows != null) {
					for (ContentValues row : rows) {
						eventId = row.getAsString("EventID");
					}
				}
				BKUtilLogger.showDebugLog("bk_test", "OPT_AUTO_CLOSE_UPDATE : update events with end time data::" + rows);
				// The same handler receives the reply, so the close is reported in case 5008.
				dbOperations.endEventById(eventId, this, 5008);
				break;
			case 5008:
				BKUtilLogger.showInfoLog("bk_test", "OPT_AUTO_CLOSE_UPDATE : closed events with end time data");
				break;
			case 5009:
				BKUtilLogger.showInfoLog("bk_test", "closed all events");
				break;

			default:
				break;
			}
		}
	};
}
