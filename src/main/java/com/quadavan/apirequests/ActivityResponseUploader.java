/*
 * Sends user responses to activities to the server and keeps failed or offline ones in the local
 * database for a later retry. sendActivityResponse either records in-app message and badge
 * responses as local events or passes other responses to uploadResponse. uploadResponse posts the
 * JSON and reports limit results to an optional callback. On success it records a responded event,
 * and on failure it stores the response under request code 5018. loadPendingResponses reads stored
 * rows (5019), and handleRows sends each one again with its row id, so a later success deletes
 * that row (5020).
 */
package com.quadavan.apirequests;

import android.content.ContentValues;
import android.content.Context;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVanState;
import com.quadavan.activity.minigames.BKMiniGamesWebActivity;
import com.quadavan.activitymanager.ActivityEvents;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.analytics.SessionManager;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.RowHandler;
import com.quadavan.database.operations.ActivityResponseOperations;
import com.quadavan.journeys.JourneyManager;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;
import com.quadavan.utils.NetworkUtils;
import com.quadavan.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResponseUploader implements RowHandler, ResponseCallback, DatabaseSchema
{
	private final Context context;
	/**
	 * Shared by every database call in this class and replaced before each insert or select. The
	 * delete in onResponseUploaded reuses whatever instance the earlier select left here.
	 */
	private ActivityResponseOperations dbOperation = null;

	private BKMiniGamesWebActivity.ResponseLimitCallback callback;
	/**
	 * Only checked when the network is unusable: with a callback set and this true, the callback
	 * is cancelled and the response is not stored.
	 */
	private boolean callbackEnabled;

	public ActivityResponseUploader(Context context)
	{
		this.context = context;
	}

	/**
	 * If adding the session token and activity name throws, the exception is ignored and the
	 * response is still sent without them.
	 */
	public void sendWithRuleInfo(JSONObject result)
	{
		try
		{
			result.put("rTag", QuadaVanState.getInstance().sessionToken);
			result.put("ruleId", QuadaVanState.getInstance().currentActivityName);
		}
		catch (JSONException jex)
		{}

		sendActivityResponse(result, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED);
	}

	/**
	 * Activity types are compared as strings, because the response carries activityType as text.
	 * If any required key is missing, getString or getInt throws, and the catch below drops the
	 * whole response without sending or storing it.
	 */
	public void sendActivityResponse(JSONObject result, BKProperties.BKEventSubType eventSubType)
	{
		final String sessionEventID = PreferenceStore.getInstance(context).getString("Session_Event_ID", "");
		try
		{
			final String type = result.getString("activityType");
			boolean isInappOrBadges = false;
			if (type.equals(String.valueOf(BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue())) || type.equals(String.valueOf(BKActivityTypes.ACTIVITY_BADGES.getValue())))
			{
				isInappOrBadges = true;
			}
			if (isInappOrBadges)
			{
				// In-app message and badge responses only become local events and are never posted
				// through uploadResponse. Only badges add localeCode.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("campaignId", result.getString("campaignId"));
				data.put("activityId", result.getString("activityId"));
				data.put("elementId", result.getString("elementId"));
				data.put("reT", result.getInt("reT"));
				data.put("activityType", result.get("activityType"));
				data.put("allUsers", result.get("allUsersFlag"));
				data.put("jeId", result.get("jeId"));
				data.put("msgId", result.get("msgId"));
				if (type.equals(String.valueOf(BKActivityTypes.ACTIVITY_BADGES.getValue())))
				{
					data.put("localeCode",result.getString("localeCode"));
				}
				BKUtilLogger.showDebugLog("bk_test", "response to upload to server iam===" + data);
				ActivityEvents.createEvent(eventSubType.getValue(), data, false);
			}
			else
			{
				// Other types get the app uid and go to the journey manager (when one exists)
				// before the upload.
				result.put("appuid", QuadaVanState.getInstance().appUid);
				final JourneyManager journeyManager = QuadaVanState.getInstance().journeyManager;
				if (journeyManager != null)
					journeyManager.handleActivityResponse(result.toString());
				// -1: the response is not stored in the database yet
				uploadResponse(result, sessionEventID, -1);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Reads allUsers rather than allUsersFlag, so it expects the key that uploadResponse renames
	 * before sending. It returns null if any required key is missing.
	 */
	public HashMap<String, Object> buildUploadMap(JSONObject result)
	{
		try
		{

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("campaignId", result.get("campaignId").toString());
			data.put("activityId", result.get("activityId").toString());

			data.put("msgId", result.get("msgId").toString());
			data.put("jeId", result.get("jeId").toString());
			int activityType = result.getInt("activityType");
			data.put("activityType", activityType);
			data.put("allUsers", result.get("allUsers"));
			if (activityType == BKActivityTypes.ACTIVITY_BADGES.getValue())
			{
				data.put("localeCode", result.optString("localeCode"));
			}
			return data;
		}
		catch (JSONException e)
		{
			BKUtilLogger.showErrorLog("bk_test", "Exception", e);
		}
		return null;
	}

	/**
	 * requestId and respondDate are added only when absent. A stored response that is sent again
	 * keeps its first id and date. A rowId below zero means the response is not yet in the
	 * database. A positive one is its stored row.
	 */
	public void uploadResponse(final JSONObject result, final String sessionEventID, final Integer rowId)
	{
		if (!result.has("requestId"))
		{
			String requestId = UUID.randomUUID().toString();
			try
			{
				result.put("requestId", requestId);
			}
			catch (Exception ex)
			{
			}
		}
		if (!result.has("respondDate"))
		{
			try
			{
				result.put("respondDate", DateUtils.getUtcTimeMillis());
			}
			catch (Exception ex)
			{
			}
		}
		BKUtilLogger.showDebugLog("bk_test","activity response to upload ===" + result);
		final ActivityResponseUploader self = this;
		if (NetworkUtils.isNetworkUsable(context))
		{
			// Renames allUsersFlag to allUsers in place, for example {"allUsersFlag":1} becomes
			// {"allUsers":1}. This also changes the JSON that a failed upload stores.
			if (result.has("allUsersFlag")){
				try
				{
					int flag = result.getInt("allUsersFlag");
					result.remove("allUsersFlag");
					result.put("allUsers", flag);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder(context);
			NetworkClient.sendRequest(apiRequestBuilder.buildActivityResponseRequest(result.toString(), sessionEventID), new ResponseCallback()
			{
				@Override
				public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage)
				{
					// Response code 0 is success. Without a callback, the upload is simply
					// recorded.
					if (responseCode == 0)
					{
						if (callback == null)
							onResponseUploaded(response, result, rowId, self);
						else
						{
							boolean limitFlag = false;
							JSONArray cardIds = null;
							try
							{
								JSONObject resJsonObj = new JSONObject(response.toString());
								// Only the presence of limitReached counts, not its value.
								limitFlag = resJsonObj.has("limitReached");
								if (resJsonObj.has("cardsLimitReached"))
								{
									cardIds = resJsonObj.optJSONArray("cardsLimitReached");
								}
							}
							catch (Exception e)
							{
								// After this catch, control still reaches the limit check below
								// with limitFlag false, so onResult and onResponseUploaded also
								// run.
								if (callback != null)
									callback.onCancel();
								if (rowId < 0)
								{
									dbOperation = new ActivityResponseOperations(context);
									// 5018: store the response for a later retry
									dbOperation.insertActivityResponse(result.toString(), sessionEventID, 5018, self);
								}
							}
							// When the limit is reached, the callback gets the card ids, for
							// example ["c1","c2"], or an empty string. No responded event is
							// recorded and no stored row is deleted.
							if (limitFlag)
								callback.onResult(limitFlag, cardIds != null ? cardIds.toString() : "");
							else
							{
								callback.onResult(limitFlag, cardIds != null ? cardIds.toString() : "");
								onResponseUploaded(response, result, rowId, self);
							}
						}
					}
					else
					{
						BKUtilLogger.showErrorLog("bk_test", "activity upload failed");
						if (callback != null)
							callback.onCancel();
						// Only new responses are stored. A stored row that fails again stays as it
						// is for the next retry.
						if (rowId < 0)
						{
							dbOperation = new ActivityResponseOperations(context);
							dbOperation.insertActivityResponse(result.toString(), sessionEventID, 5018, self);
						}
					}
				}
			});
		}
		else
		{
			// Offline: if a callback is set and enabled, it is cancelled and the response is
			// dropped. Otherwise a new response is stored.
			if (callback != null && callbackEnabled)
			{
				callback.onCancel();
			}
			else
			{
				if (rowId < 0)
				{
					dbOperation = new ActivityResponseOperations(context);
					dbOperation.insertActivityResponse(result.toString(), sessionEventID, 5018, this);
				}
			}
		}

	}

	/**
	 * The server's id field becomes responseId. If the reply is not JSON or has no id, responseId
	 * stays an empty string.
	 */
	private void onResponseUploaded(Object o, final JSONObject result, final Integer rowId, RowHandler handler)
	{
		HashMap<String, Object> data = buildUploadMap(result);
		String responseId = "";
		try
		{
			responseId = new JSONObject(String.valueOf(o)).getString("id");
		}
		catch (JSONException e)
		{
		}
		data.put("responseId", responseId);
		ActivityEvents.createEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), data, false);
		SessionManager.getInstance(context).startDispatchTimer();
		// A stored response (positive row id) is removed once uploaded; 5020: delete
		if (rowId > 0) dbOperation.deleteActivityResponse(rowId, 5020, handler);
	}

	/**
	 * Results arrive asynchronously in handleRows with request code 5019.
	 */
	public void loadPendingResponses()
	{
		dbOperation = new ActivityResponseOperations(context);
		// 5019: select the stored responses
		dbOperation.getActivityResponses(5019, this);
	}

	@Override
	public void onResponse(int apiId, String tag, int responseCode, Object response, String errorMessage)
	{
		// Uploads are handled by their own request callback.
	}

	@Override
	public void handleRows(ArrayList<ContentValues> rows, byte resultCode, int requestCode)
	{
		// Each stored row is uploaded again with its rowid, which lets a successful upload delete
		// it. A row whose text is not valid JSON is logged and left in place.
		if (requestCode == 5019)
		{
			if (rows != null && rows.size() > 0)
			{
				for (int i = 0; i < rows.size(); i++)
				{
					ContentValues row = rows.get(i);
					String sessionID = row.getAsString("SessionID");
					String actResponse = row.getAsString("ActivityResponse");
					Integer rowid = row.getAsInteger("rowid");
					try
					{
						JSONObject jsonObject = new JSONObject(actResponse);
						uploadResponse(jsonObject, sessionID, rowid);
					}
					catch (JSONException e)
					{
						BKUtilLogger.showErrorLog("bk_test", "onDbOperationCompleted", e);
					}
				}
			}
		}
		else if (requestCode == 5020)
		{
			BKUtilLogger.showDebugLog("bk_test", "Activity response deleted");
		}

	}

	public void setCallback(BKMiniGamesWebActivity.ResponseLimitCallback callback)
	{
		this.callback = callback;
	}

	public void setCallbackEnabled(boolean callbackEnabled)
	{
		this.callbackEnabled = callbackEnabled;
	}
}
