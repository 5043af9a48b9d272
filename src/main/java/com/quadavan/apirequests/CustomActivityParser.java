/*
 * Turns a custom activity JSON string into an ActivityDetails with a CustomActivityConfig. The ids
 * and priority are required. The display settings and extras are read in separate try blocks, so a
 * failure there leaves the config partly filled instead of failing the parse.
 */
package com.quadavan.apirequests;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.customactivity.pojo.CustomActivityConfig;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivityParser implements DatabaseSchema
{
    private String json;

    public CustomActivityParser(String json)
    {
        this.json = json;
    }

    /**
     * Failures while reading the outer object, data and ids propagate as JSONException.
     */
    public ActivityDetails parseActivity() throws JSONException
    {
        ActivityDetails activity = new ActivityDetails();
        CustomActivityConfig customActionsPojo = new CustomActivityConfig();
        JSONObject mainObject = new JSONObject(json);
        activity.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(mainObject, "activityType")));
        JSONObject data = (JSONObject) mainObject.get("data");
        String cid = JsonUtils.getNonNullString(data, "id");
        // As in the other parsers, the data's id becomes the campaign id and its campaignId
        // becomes the activity id.
        String activityId = JsonUtils.getNonNullString(data, "campaignId");
        int priority = JsonUtils.getInt(data, "allUsersFlag");
        activity.setCampaignId(cid);
        activity.setActivityId(activityId);
        activity.setPriority(priority);
        activity.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
        String name = JsonUtils.getNonNullString(data, "name");
        String htmlContent = JsonUtils.getNonNullString(data, "url");
        try
        {
            // Any exception from here on stops the remaining setters and is only logged. The
            // settings that were already set stay.
            int closable = JsonUtils.getIntFromString(data, "allowSkip");
            int isVisible = JsonUtils.getInt(data, "fullScreen");

            customActionsPojo.setTitle(name);
            customActionsPojo.setSubtitle(htmlContent);
            customActionsPojo.setClosable(closable == 1 ? true : false);
            customActionsPojo.setVisible(isVisible == 1 ? true : false);
            // The config setters take other source keys: position from roundedCorners, duration
            // from content_type and deepLink from htmlContents.
            customActionsPojo.setPosition(JsonUtils.getInt(data, "roundedCorners"));
            customActionsPojo.setDuration(JsonUtils.getInt(data, "content_type"));
            customActionsPojo.setDeepLink(JsonUtils.getNonNullString(data, "htmlContents"));

        }
        catch (Exception e)
        {
            BKUtilLogger.showErrorLog("bk_test", " Custom Actions Parse exception=" + e.getMessage());
        }
        try
        {
            // A missing inboxVariables key is ignored and leaves the extras unset.
            JSONObject jsonData = com.quadavan.core.util.JsonUtils.parseJsonObject(data.getString("inboxVariables"));
            if (jsonData != null)
            {
                customActionsPojo.setExtras(JsonMapUtils.toMap(jsonData));
            }
        }
        catch (JSONException e)
        { }

        activity.setCustomActivity(customActionsPojo);
        return activity;
    }
}
