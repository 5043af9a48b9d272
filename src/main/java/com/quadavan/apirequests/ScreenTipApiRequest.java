/*
 * Builds ActivityDetails for a screen-tip activity from a JSON string. It copies the header
 * identifiers from data and hands the whole data object to ScreenTipGroup to build the tips.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTipApiRequest {
    private final String json;

    public ScreenTipApiRequest(String jsonStr) {
        json = jsonStr;
    }

    /**
     * Returns a details object even when parsing fails. An unparseable string leaves every field
     * unset, and a JSONException only prints its stack trace, keeping fields set before it.
     */
    public ActivityDetails parseScreenTips() {
        ActivityDetails activityDetails = new ActivityDetails();
        JSONObject jsonObject = com.quadavan.core.util.JsonUtils.parseJsonObject(json);

        if (jsonObject != null) {
            try {
                activityDetails.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(jsonObject,
                        "activityType")));
                // getJSONObject throws when data is missing or not an object, so the catch handles
                // that case, not the null check.
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    activityDetails.setCampaignId(JsonUtils.getNonNullString(data, "id"));
                    activityDetails.setActivityId(JsonUtils.getNonNullString(data, "campaignId"));
                    activityDetails.setPriority(JsonUtils.getInt(data, "allUsersFlag"));
                    activityDetails.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
                    activityDetails.setActivityMessage(JsonUtils.getNonNullString(data, "jid"));
                    activityDetails.setScreenTips(new ScreenTipGroup(data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return activityDetails;
    }
}
