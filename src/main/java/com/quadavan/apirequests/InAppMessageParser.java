/*
 * Turns an in-app message JSON string into an ActivityDetails through InAppMessageResponse,
 * copying its ids, priority and journey fields onto the details.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.inappmessage.pojos.InAppMessageResponse;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessageParser
{
	private final String json;

	public InAppMessageParser(String json)
	{
		this.json = json;
	}

	public ActivityDetails parseActivity()
	{
		ActivityDetails activity = new ActivityDetails();
		try
		{
			JSONObject vcgObject = com.quadavan.core.util.JsonUtils.parseJsonObject(json);
			// The type is set before the null check, so invalid JSON still gives details typed as
			// an in-app message with nothing else set.
			activity.setActivityType(BKActivityTypes.ACTIVITY_IN_APP_MESSAGE);
			if (vcgObject != null)
			{
				InAppMessageResponse messageResponse = new InAppMessageResponse(vcgObject);
				// The ids cross over as in the badge parser. JSONException from the response
				// wrapper is logged and returns the partly filled details.
				activity.setInAppMessage(messageResponse);
				activity.setPriority(messageResponse.getData().getAllUsersFlag());
				activity.setActivityId(messageResponse.getData().getCampaignId());
				activity.setCampaignId(messageResponse.getData().getId());
				activity.setActivityMessage(messageResponse.getData().getJid());
				activity.setActivityLabel(messageResponse.getData().getMessageId());
				activity.setActivityPayload(messageResponse.getData().getJe_id());
			}
		}
		catch (JSONException e)
		{
			BKUtilLogger.showErrorLog("bk_test","error in IAM json object");
		}
		return activity;
	}

}
