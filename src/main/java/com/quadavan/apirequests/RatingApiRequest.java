/*
 * Converts a rating activity between its JSON form and ActivityDetails. parseRatings reads the
 * string given to the constructor, putting header fields straight onto ActivityDetails. It reads
 * the rating settings into locals, copies them onto a RatingData and attaches that at the end.
 * toJson goes the other way. It writes the identifiers back under their payload keys, adds a
 * platform block from DeviceInfo, and reports the user's selected rating, comments and rating type
 * as responses.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.ratings.RatingType;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.ratings.pojos.RatingData;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DeviceInfo;
import com.quadavan.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingApiRequest {
    /**
     * Raw JSON read by parseRatings. It stays null with the no-argument constructor, which suits
     * instances used only for toJson.
     */
    private String json;

    public RatingApiRequest() {
    }

    public RatingApiRequest(String str) {

        json = str;

    }


    /**
     * Throws JSONException when the string is not a JSON object or has no data key, and
     * ClassCastException when data is not an object. Returns null only when the rating type does
     * not resolve.
     */
    public ActivityDetails parseRatings() throws JSONException {
        ActivityDetails activityData = new ActivityDetails();
        RatingData ratingData = new RatingData();
        JSONObject jsonObject = new JSONObject(json);
        activityData.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(jsonObject, "activityType")));
        JSONObject jsonData = (JSONObject) jsonObject.get("data");
        String activityId = JsonUtils.getNonNullString(jsonData, "id");
        String campainId = JsonUtils.getNonNullString(jsonData, "campaignId");
        int allUsersFlag = JsonUtils.getInt(jsonData, "allUsersFlag");
        String jid = JsonUtils.getNonNullString(jsonData, "jid");
        // The payload's id is stored as the campaign id and campaignId as the activity id. toJson
        // writes them back under activityId and campaignId the same crossed way, so each value
        // returns under the key it came from.
        activityData.setCampaignId(activityId);
        activityData.setActivityId(campainId);
        activityData.setPriority(allUsersFlag);
        activityData.setActivityMessage(jid);
        String messageId = JsonUtils.getNonNullString(jsonData, "messageId");
        activityData.setActivityLabel(messageId);
        String name = JsonUtils.getNonNullString(jsonData, "name");
        String description = JsonUtils.getNonNullString(jsonData, "description");
        String feedbackComment = JsonUtils.getNonNullString(jsonData, "feedbackComment");
        String feedbackLabel = JsonUtils.getNonNullString(jsonData, "feedbackLabel");
        String submitTitle = JsonUtils.getNonNullString(jsonData, "submitTitle");
        String submitFeedback = JsonUtils.getNonNullString(jsonData, "submitFeedback");

        // Any exception in this block, such as a non-numeric string reaching Integer.parseInt, is
        // logged and swallowed. Every setter runs after all reads, so a failure leaves ratingData
        // at its defaults, still attached and returned.
        try {

            int allowSkip = JsonUtils.getIntFromString(jsonData, "allowSkip");
            boolean isFullScreen = JsonUtils.getBoolean(jsonData, "fullscreen");
            boolean showImage = JsonUtils.getBoolean(jsonData, "floatButton");
            String ratingType = JsonUtils.getNonNullString(jsonData, "ratingType");
            // A missing or empty ratingType defaults to 1, "3" gives 3, and a non-numeric value
            // throws into the outer catch.
            int ratingTypeInt = TextUtils.isEmpty(ratingType) ? 1 : Integer.parseInt(ratingType);

            // Used only for validation: if fromValue returns null or throws, the whole parse
            // returns null instead of an activity with an unresolved rating type.
            try {
                RatingType ratingType1 = RatingType.fromValue(ratingTypeInt);
                if (ratingType1 == null) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            String allowAppStore = JsonUtils.getNonNullString(jsonData, "allowAppStore");
            // Empty means 0 here, and only the exact value 1 later enables redirect, so "0" and
            // "2" both leave it off.
            int allowAppStoreInt = TextUtils.isEmpty(allowAppStore) ? 0 : Integer.parseInt(allowAppStore);


            String appStoreMinRate = JsonUtils.getNonNullString(jsonData, "appStoreMinRate");
            int appStoreMinRateInt = TextUtils.isEmpty(appStoreMinRate) ? 0 : Integer.parseInt(appStoreMinRate);

            String yesBtnLabel = JsonUtils.getNonNullString(jsonData, "yesBtnLabel");
            String noBtnLabel = JsonUtils.getNonNullString(jsonData, "noBtnLabel");
            String redirectLabel = JsonUtils.getNonNullString(jsonData, "redirectLabel");
            int yesBtnPosition = JsonUtils.getInt(jsonData, "yesBtnPosition");
            String feedbackRequired = JsonUtils.getNonNullString(jsonData, "isFeedbackRequired");
            int isFeedbackRequiredInt = TextUtils.isEmpty(feedbackRequired) ? 0 : Integer.parseInt(feedbackRequired);

            // Payload keys map onto differently named RatingData fields, so max lands in columns
            // and min in timeout. Anything reading RatingData depends on this exact mapping.
            ratingData.setColumns(JsonUtils.getInt(jsonData, "max"));
            ratingData.setTimeout(JsonUtils.getInt(jsonData, "min"));
            ratingData.setIconUrl(JsonUtils.getNonNullString(jsonData, "maxLabel"));
            ratingData.setImageUrl(JsonUtils.getNonNullString(jsonData, "minLabel"));
            ratingData.setFooter(JsonUtils.getNonNullString(jsonData, "thankyou_message"));
            ratingData.setStarCount(JsonUtils.getInt(jsonData, "feedbackRate"));

            ratingData.setTitle(name);
            ratingData.setCaption(description);
            ratingData.setSubmitted(allowSkip == 1);
            ratingData.setRated(isFullScreen);
            ratingData.setShowImage(showImage);
            ratingData.setHeaderText(feedbackLabel);
            ratingData.setHintText(feedbackComment);
            // The resolved rating type is stored as the max rating, which toJson sends back as
            // rating_type.
            ratingData.setMaxRating(ratingTypeInt);
            ratingData.setMinRating(appStoreMinRateInt);
            ratingData.setSummary(submitTitle);
            ratingData.setSubtitle(submitFeedback);
            ratingData.setStoreUrl(yesBtnLabel);
            ratingData.setSkipLabel(noBtnLabel);
            ratingData.setDisplayOrder(yesBtnPosition);
            ratingData.setThankYouText(redirectLabel);
            ratingData.setFeedbackRequired(isFeedbackRequiredInt == 1);
            ratingData.setRedirectEnabled(allowAppStoreInt == 1);
        } catch (Exception e) {
            BKUtilLogger.showErrorLog("bk_test", " Ratings Parse exception=" + e.getMessage());
        }

        activityData.setRatings(ratingData);
        return activityData;

    }

    /**
     * The object exists before any put, so on JSONException the partly filled object is returned
     * after the stack trace is printed. getRatings() must be non-null, because only JSONException
     * is caught.
     */
    public JSONObject toJson(ActivityDetails activityDetails) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("activityId", activityDetails.getCampaignId());
            jsonObject.put("activityType", BKActivityTypes.ACTIVITY_RATINGS.getValue());
            jsonObject.put("campaignId", activityDetails.getActivityId());
            jsonObject.put("msgId", activityDetails.getActivityLabel());
            jsonObject.put("jeId", activityDetails.getActivityPayload());
            jsonObject.put("allUsersFlag", activityDetails.getPriority());
            // jid is left out of the request when it is null or empty.
            if (!TextUtils.isEmpty(activityDetails.getActivityMessage())) {
                jsonObject.put("jid", activityDetails.getActivityMessage());

            }
            JSONObject platform = new JSONObject();
            platform.put("platform", DeviceInfo.PLATFORM);
            platform.put("version", DeviceInfo.getSdkVersion());
            platform.put("deviceName", DeviceInfo.getDeviceModel());
            jsonObject.put("platform", platform);

            JSONObject responseObject = new JSONObject();
            responseObject.put("rating_value", activityDetails.getRatings().getSelectedRating());
            responseObject.put("rating_feedback", activityDetails.getRatings().getComments());
            responseObject.put("rating_type", activityDetails.getRatings().getMaxRating());
            jsonObject.put("responses", responseObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

}
