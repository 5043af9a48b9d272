/*
 * Converts stored event rows into the JSON array sent to the server. Each row's "String" column,
 * the params JSON written by EventParamsBuilder, is parsed as the base object. App, build, SDK,
 * platform, identity and timing fields are then added to it. A row whose params text fails to
 * parse is logged and left out of the array. The app version and dispatch interval are read once
 * in the constructor and used for every row.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.BKProperties;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class builds the JSON payload of the stored events
 */

class EventPayloadBuilder implements DatabaseSchema {

	private final ArrayList<ContentValues> events;
	private String appVersion;
	private String buildVersion;
	private final long dispatchInterval;

	public EventPayloadBuilder(Context context, ArrayList<ContentValues> rows) {
		this.events = rows;
		PreferenceStore pref = PreferenceStore.getInstance(context);
		// Defaults to 60000 ms, matching the other readers of this preference.
		this.dispatchInterval = pref.getLong("Dispatch_Event_Time", 60000L);
		try {
			// If the package lookup fails, both versions stay null, and JSONObject.put with a null
			// value leaves the key out of each payload.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			buildVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output order follows the row order. A row with empty params starts from an empty object.
	 */
	public JSONArray buildPayload() {
		JSONArray result = new JSONArray();
		for (int i = 0; i < events.size(); i++) {
			ContentValues evt = events.get(i);
			String params = evt.getAsString("String");
			try {
				JSONObject json;
				if (!TextUtils.isEmpty(params)) {
					json = new JSONObject(params);
				} else {
					json = new JSONObject();
				}
				fillEventFields(json, evt);
				result.put(json);
			} catch (JSONException e) {
				BKUtilLogger.showErrorLog("bk_test", "Exception", e);
			}
		}
		return result;
	}

	private JSONObject fillEventFields(JSONObject json, ContentValues evt) {
		try {
			json.put("appVersion", appVersion);
			json.put("sdkVersion", "1.7.0");
			json.put("buildVersion", buildVersion);
			json.put("platform", DeviceInfo.PLATFORM);
			json.put("version", DeviceInfo.getSdkVersion());
			json.put("eventId", evt.getAsString("EventID"));
			json.put("sessionId", evt.getAsString("SessionID"));
			// A non-numeric column throws here. The broad catch below then keeps only the fields
			// added so far, and the row is still added to the array.
			json.put("subEvent", Integer.parseInt(evt.getAsString("EventSubType")));
			json.put("event", Integer.parseInt(evt.getAsString("EventType")));
			json.put("startTime", Double.parseDouble(evt.getAsString("StartTime")));
			// Raw offset in milliseconds, without daylight-saving adjustment.
			json.put("tzoffset", TimeZone.getDefault().getRawOffset());
			json.put("eventName", evt.getAsString("EventName"));
			long endTime;
			long startTime = Long.parseLong(evt.getAsString("StartTime"));
			// An empty EndTime means the event is still open, so it is reported as zero-length.
			if (evt.getAsString("EndTime").equals("")) {
				BKUtilLogger.showInfoLog("bk_test", "AL module end time == start time ");
				endTime = Long.parseLong(evt.getAsString("StartTime"));
			} else {
				endTime = Long.parseLong(evt.getAsString("EndTime"));
			}
			// An end before the start is replaced by the start. For example, start 5000 and end
			// 4000 gives 5000.
			if (!(evt.getAsString("EndTime").length() < 0 || endTime < startTime)) {

				json.put("endTime", endTime);
			} else {
				json.put("endTime", startTime);
			}

			// a completed session lasts at most one dispatch interval
			if (evt.getAsInteger("EventSubType") == BKProperties.BKEventSubType.BK_EVENT_SESSION_COMPLETED.getValue()) {
				// With start 1000, stored end 100000 and interval 60000, the reported end becomes
				// 61000. For these rows this value replaces the endTime put above.
				if (!evt.getAsString("EndTime").equals("")) {
					if (evt.getAsString("EndTime").length() > 0) {
						endTime = Long.parseLong(evt.getAsString("EndTime"));
						if ((endTime - startTime) > dispatchInterval) {
							endTime = startTime + dispatchInterval;
						}
					}
				}
				json.put("endTime", endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
