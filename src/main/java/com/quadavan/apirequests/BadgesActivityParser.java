/*
 * Turns a badge activity JSON string into an ActivityDetails by wrapping it in a BadgeMessage,
 * stored as both the in-app message and the badge, and copying its ids onto the details.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.badges.BadgeMessage;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgesActivityParser
{
	private final String json;

	public BadgesActivityParser(String json)
	{
		this.json = json;
	}

	/**
	 * Invalid JSON throws to the caller, and nothing is caught here.
	 */
	public ActivityDetails parseActivity() throws JSONException
	{
		ActivityDetails activity = new ActivityDetails();
		JSONObject mainObject = new JSONObject(json);
		activity.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(mainObject, "activityType")));
		BKUtilLogger.showDebugLog("bk_test", " mainObject == " + mainObject);
		BadgeMessage badgeMessage = new BadgeMessage(mainObject);
		activity.setInAppMessage(badgeMessage);
		activity.setBadges(badgeMessage);
		activity.setPriority(badgeMessage.getData().getAllUsersFlag());
		// The ids cross over: the activity id takes the data's campaignId and the campaign id
		// takes the data's id.
		activity.setActivityId(badgeMessage.getData().getCampaignId());
		activity.setCampaignId(badgeMessage.getData().getId());
		activity.setActivityMessage(badgeMessage.getData().getJid());
		activity.setActivityPayload(badgeMessage.getData().getJe_id());
		activity.setActivityLabel(badgeMessage.getData().getMessageId());
		return activity;
	}

}
