/*
 * Builds an ActivityDetails for an ad activity from a server JSON string. parseActivity reads the
 * outer object and its data object. parseAdPojo fills an AdCampaign from data, using parseAds for
 * the Android ad entries and parseTags for the locale list. Media and action types are numeric
 * strings used as enum ordinals. Missing keys read as empty strings, so a missing numeric field
 * fails in Integer.parseInt.
 */
package com.quadavan.apirequests;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activity.ads.AdActionType;
import com.quadavan.activity.ads.MediaType;
import com.quadavan.activity.ads.pojos.AdCampaign;
import com.quadavan.activity.ads.pojos.AdData;
import com.quadavan.activity.ads.pojos.AdItem;
import com.quadavan.activitymanager.ActivityDetails;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityParser implements DatabaseSchema
{
    private final String json;

    public AdActivityParser(String json)
    {
        this.json = json;
    }

    /**
     * getJSONArray throws if tags is missing, which aborts the whole campaign parse.
     */
    private ArrayList<String> parseTags(JSONObject responseJson) throws JSONException
    {
        ArrayList<String> experiences = new ArrayList<String>();
        JSONArray tags = responseJson.getJSONArray("tags");
        if (tags != null && tags.length() > 0)
        {
            for (int i = 0; i < tags.length(); i++)
                experiences.add(tags.get(i).toString());
        }
        return experiences;
    }

    /**
     * Always returns an ActivityDetails. If the JSON does not parse, it comes back with no fields
     * set. Only JSONException is caught: a NumberFormatException or index error from the number
     * parsing passes out to the caller.
     */
    public ActivityDetails parseActivity()
    {
        ActivityDetails activity = new ActivityDetails();
        JSONObject mainObject = com.quadavan.core.util.JsonUtils.parseJsonObject(json);
        if (mainObject != null)
        {
            try
            {
                activity.setActivityType(UiUtils.parseActivityType(JsonUtils.getNonNullString(mainObject, "activityType")));
                JSONObject data = (JSONObject) mainObject.get("data");
                AdData ads = new AdData();
                ads.setName(getStringOrEmpty(data, "adUnitId"));
                AdCampaign campaign = parseAdPojo(data);
                ads.setCampaign(campaign);
                // The campaign's title holds activityId and its campaignId holds campaignId (see
                // parseAdPojo).
                activity.setCampaignId(campaign.getCampaignId());
                activity.setActivityId(campaign.getTitle());
                activity.setPriority(campaign.getCount());
                activity.setActivityLabel(JsonUtils.getNonNullString(data, "messageId"));
                activity.setActivityMessage(campaign.getType());
                // getString throws if inboxVariables is absent, which skips setAds below even
                // though the campaign was already parsed.
                JSONObject jsonData = com.quadavan.core.util.JsonUtils.parseJsonObject(data.getString("inboxVariables"));
                if (jsonData != null)
                {
                    ads.setPayload(JsonMapUtils.toMap(jsonData));
                }
                activity.setAds(ads);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return activity;
    }

    /**
     * The number is an ordinal into MediaType.values(). Only the image and video constants are
     * returned and any other constant gives null. An empty string or an out-of-range number
     * throws.
     */
    private MediaType parseMediaType(String mediaType)
    {
        int media = Integer.parseInt(mediaType);

        MediaType mType = MediaType.values()[media];
        switch (mType)
        {
            case MEDIA_TYPE_IMAGE:

                return MediaType.MEDIA_TYPE_IMAGE;

            case MEDIA_TYPE_VIDEO:

                return MediaType.MEDIA_TYPE_VIDEO;

        }

        return null;
    }

    private AdCampaign parseAdPojo(JSONObject dataObject) throws JSONException
    {
        AdCampaign adCampaign = new AdCampaign();
        adCampaign.setCampaignId(getStringOrEmpty(dataObject, "campaignId"));
        adCampaign.setTitle(getStringOrEmpty(dataObject, "activityId"));
        adCampaign.setFolder(getStringOrEmpty(dataObject, "actDirPath"));
        adCampaign.setDescription(getStringOrEmpty(dataObject, "adUnitId"));
        adCampaign.setLabel(getStringOrEmpty(dataObject, "adUnitName"));
        adCampaign.setAdData(parseMediaType(getStringOrEmpty(dataObject, "adUnitMediaType")));
        // With overrideAdsDuration equal to 1 the campaign is closable. parseAds then uses
        // adsRotation as the priority of every ad.
        int rotation = Integer.parseInt(getStringOrEmpty(dataObject, "adsRotation"));
        adCampaign.setLimit(rotation);
        int closable = Integer.parseInt(getStringOrEmpty(dataObject, "overrideAdsDuration"));
        adCampaign.setClosable(closable == 1 ? true : false);
        int rotating = Integer.parseInt(getStringOrEmpty(dataObject, "crossAppPromotion"));
        adCampaign.setRotating(rotating == 1 ? true : false);
        int count = Integer.parseInt(getStringOrEmpty(dataObject, "allUsersFlag"));
        adCampaign.setCount(count);
        adCampaign.setType(getStringOrEmpty(dataObject, "jid"));
        adCampaign.setAds(parseAds(dataObject, closable, rotation));

        ArrayList<String> tags = parseTags(dataObject);
        adCampaign.setTags(tags);
        // Joins the tags with commas, for example ["en","fr"] becomes "en,fr". No tags give an
        // empty string.
        StringBuilder localeBuilder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++)
        {
            if (i == tags.size()-1)
            {
                localeBuilder.append(tags.get(i));
            }
            else
            {
                localeBuilder.append(tags.get(i));
                localeBuilder.append(",");
            }
        }
        adCampaign.setLocale(localeBuilder.toString());
        return adCampaign;
    }

    /**
     * Entries without an Android key are skipped, so the list can be shorter than ads or empty.
     */
    private ArrayList<AdItem> parseAds(JSONObject dataObject, int closable, int rotation) throws JSONException
    {
        JSONArray ads = dataObject.getJSONArray("ads");
        ArrayList<AdItem> adItems = new ArrayList<AdItem>();
        if (ads != null && ads.length() > 0)
        {
            for (int i = 0; i < ads.length(); i++)
            {
                JSONObject adObject = new JSONObject(ads.get(i).toString());
                if (adObject.has("Android"))
                {
                    AdItem adItem = new AdItem();

                    adItem.setName(getStringOrEmpty(adObject, "id"));
                    adItem.setData(parseMediaType(getStringOrEmpty(adObject, "mediaType")));
                    int adsOrder = Integer.parseInt(getStringOrEmpty(adObject, "adType"));
                    adItem.setIndex(adsOrder);
                    int active = JsonUtils.getIntFromString(adObject, "allowSkip");
                    adItem.setActive(active == 1 ? true : false);
                    // Example: closable 1 and rotation 10 give every ad priority 10. Otherwise
                    // each ad's own duration is parsed and must be a number.
                    int priority = 0;
                    if (closable == 1)
                        priority = rotation;
                    else
                        priority = Integer.parseInt(getStringOrEmpty(adObject, "duration"));

                    adItem.setPriority(priority);

                    String positionValue = getStringOrEmpty(adObject, "isTaken");
                    int position = Integer.parseInt(positionValue);
                    adItem.setPosition(position);
                    adItem.setCaption(getStringOrEmpty(adObject, "defaultAndroidResolution"));

                    JSONObject adsData = adObject.getJSONObject("Android");
                    String campId = getStringOrEmpty(adsData, "actionType");
                    adItem.setCampaign(parseActionType(campId));
                    String actionValue = getStringOrEmpty(adsData, "actionValue");
                    // An empty or missing actionValue falls back to key_value.
                    if (TextUtils.isEmpty(actionValue))
                    {
                        actionValue = JsonUtils.getString(adsData, "key_value");
                    }
                    adItem.setLabel(actionValue);
                    adItem.setDescription(getStringOrEmpty(adsData, "appStoreId"));
                    adItem.setFileName(getStringOrEmpty(adObject, "image"));
                    adItem.setImageUrl(getStringOrEmpty(adObject, "imageUrl"));
                    adItems.add(adItem);
                }
            }
        }

        return adItems;
    }

    /**
     * Same ordinal lookup as parseMediaType. Each listed constant maps to itself, and anything not
     * listed gives null.
     */
    private AdActionType parseActionType(String actionType)
    {
        int act = Integer.parseInt(actionType);
        AdActionType actionType2 = AdActionType.values()[act];
        switch (actionType2)
        {
            case AD_ACTION_UNKNOWN:
                return AdActionType.AD_ACTION_UNKNOWN;
            case AD_ACTION_WEB:
                return AdActionType.AD_ACTION_WEB;
            case AD_ACTION_EMAIL:
                return AdActionType.AD_ACTION_EMAIL;
            case AD_ACTION_PLAY_STORE_URL:
                return AdActionType.AD_ACTION_PLAY_STORE_URL;
            case AD_ACTION_TEL:
                return AdActionType.AD_ACTION_TEL;
            case AD_ACTION_NONE:
                return AdActionType.AD_ACTION_NONE;
            case AD_DEEPLINK:
                return AdActionType.AD_DEEPLINK;
        }
        return null;
    }

    /**
     * Any value, number or string, is turned into text. A missing key gives an empty string, never
     * null.
     */
    private String getStringOrEmpty(JSONObject object, String key) throws JSONException
    {

        if (object.has(key))
            return object.get(key).toString();
        else
            return "";

    }

}
