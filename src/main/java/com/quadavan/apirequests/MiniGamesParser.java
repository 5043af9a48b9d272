/*
 * Converts a mini-game activity JSON string, given at construction, into an ActivityDetails
 * holding a MiniGameInfo, and builds the JSON request sent back for such an activity.
 * parseActivity needs the string constructor, because the no-argument constructor leaves json
 * null. buildRequest reads the ids that parseActivity stored, in swapped fields, and writes them
 * back under their original keys.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.minigames.pojo.MiniGameInfo;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniGamesParser implements DatabaseSchema {

	private String json;

	public MiniGamesParser() {
		super();
	}

	/**
	 * A missing "data" object or unparseable json throws JSONException. Failures in the
	 * MiniGameInfo block are only logged, so the details can come back with a partly filled mini
	 * game.
	 */
	public ActivityDetails parseActivity() throws JSONException {

		ActivityDetails details = new ActivityDetails();
		MiniGameInfo mMiniGameInfo = new MiniGameInfo();

		JSONObject jsonObject = new JSONObject(json);

		details.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(jsonObject, "activityType")));

		JSONObject data = (JSONObject) jsonObject.get("data");
		// The flag is added before data.toString() below, so the stored caption always contains
		// "NewVersion": true.
		data.put("NewVersion", true);

		String id = JsonUtils.getNonNullString(data, "id");
		String cId = JsonUtils.getNonNullString(data, "campaignId");
		int allUsersFlag = JsonUtils.getInt(data, "allUsersFlag");
		// The activity "id" is kept as the campaign id and "campaignId" as the activity id;
		// buildRequest swaps them back, so "id" is sent as activityId and "campaignId" as
		// campaignId.
		details.setCampaignId(id);
		details.setActivityId(cId);
		details.setPriority(allUsersFlag);
		details.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
		String name = JsonUtils.getNonNullString(data, "name");
		String source_url = JsonUtils.getNonNullString(data, "source_url");
		int GameType = JsonUtils.getInt(data, "gameType");
		String waitingText = JsonUtils.getNonNullString(data, "waitingText");
		String limitReachText = JsonUtils.getNonNullString(data, "limitReachText");
		String rewardMessage = JsonUtils.getNonNullString(data, "rewardMessage");
		String successText = JsonUtils.getNonNullString(data, "successText");
		String errorText = JsonUtils.getNonNullString(data, "errorText");
		String limitTextColor = JsonUtils.getNonNullString(data, "limitTextColor");
		int limitRetry = JsonUtils.getInt(data, "limitRetry");

		try {
			mMiniGameInfo.setCaption(data.toString());
			int mAllowSkipFlag = JsonUtils.getIntFromString(data, "allowSkip");
			int fullscreen = JsonUtils.getInt(data, "fullScreen");
			mMiniGameInfo.setHint(name);
			mMiniGameInfo.setSubtitle(source_url);
			mMiniGameInfo.setCount(GameType);
			// Only an allowSkip value of 1 sets started, and only a fullScreen value of 1 sets
			// finished.
			mMiniGameInfo.setStarted((mAllowSkipFlag == 1));
			mMiniGameInfo.setFinished(fullscreen == 1);
			mMiniGameInfo.setScore(JsonUtils.getInt(data, "roundedCorners"));
			mMiniGameInfo.setName(waitingText);
			mMiniGameInfo.setImageUrl(limitReachText);
			mMiniGameInfo.setLabel(rewardMessage);
			mMiniGameInfo.setLink(successText);
			mMiniGameInfo.setCode(errorText);
			mMiniGameInfo.setReward(limitTextColor);
			mMiniGameInfo.setDuration(limitRetry);
			mMiniGameInfo.setTag(JsonUtils.getNonNullString(data, "bgImage"));
			mMiniGameInfo.setIcon(JsonUtils.getNonNullString(data, "bgColor"));
			mMiniGameInfo.setMessage(JsonUtils.getNonNullString(data, "loadingIndicator"));

		} catch (Exception e) {
			BKUtilLogger.showErrorLog("bk_test", " MiniGames Parse exception=" + e.getMessage());
		}

		details.setMiniGames(mMiniGameInfo);

		return details;

	}

	public MiniGamesParser(String json) {
		this.json = json;
	}

	/**
	 * Any exception after the object is created is printed and the partly filled request is
	 * returned, so the result is a JSONObject even on failure.
	 */
	public JSONObject buildRequest(ActivityDetails details, JSONObject jsonResponse) {

		JSONObject request = null;
		try {
			request = new JSONObject();
			request.put("activityId", details.getCampaignId());
			request.put("activityType", BKActivityTypes.ACTIVITY_MINI_GAMES.getValue());
			// A failure reading the mini game leaves out "isLimitCard" and "gameType" without
			// stopping the request.
			try {
				MiniGameInfo miniGame = details.getMiniGames();
				request.put("isLimitCard", miniGame.isEnabled());
				request.put("gameType", miniGame.getCount());
			} catch (Exception ignore) {
			}
			request.put("campaignId", details.getActivityId());
			request.put("msgId", details.getActivityLabel());
			request.put("jeId", details.getActivityPayload());
			request.put("allUsersFlag", details.getPriority());

			if (!TextUtils.isEmpty(details.getActivityMessage())) {
				request.put("jid", details.getActivityMessage());
			}

			JSONObject platformObject = new JSONObject();
			platformObject.put("platform", DeviceInfo.PLATFORM);
			platformObject.put("version", DeviceInfo.getSdkVersion());
			platformObject.put("deviceName", DeviceInfo.getDeviceModel());

			request.put("platform", platformObject);

			// "responses" is copied only when it is a JSON array or object; a missing key or any
			// other value type leaves it out.
			try {
				Object object = jsonResponse.get("responses");

				if (object instanceof JSONArray) {
					request.put("responses", jsonResponse.getJSONArray("responses"));
				} else if (object instanceof JSONObject) {
					request.put("responses", jsonResponse.getJSONObject("responses"));
				}
			} catch (JSONException ignore) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;

	}

}
