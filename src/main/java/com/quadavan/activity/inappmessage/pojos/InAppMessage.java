/*
 * Holds one in-app message: its identifiers, layout and skip flags, background settings, and the
 * ordered sections that make up its body, all built from a JSON object. The JSON constructor reads
 * the top-level keys, then builds one InAppSection per "sectionInfo" entry, and each section
 * builds its InAppElements. Finally it parses the "inboxVariables" and "localizedVariables"
 * strings into maps. A JSONException raised anywhere in that tree propagates out of the
 * constructor, so no partly built message is returned. getInboxVariable and getCustomParams both
 * read the inboxVariables map.
 */
package com.quadavan.activity.inappmessage.pojos;

import com.quadavan.activity.JsonUtils;
import com.quadavan.utils.JsonMapUtils;
import com.quadavan.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppMessage implements Serializable {

    private String id;
    private String campaignId;
    private String jeId;
    private String messageId;
    private int fullScreen;
    private int roundedCorners;
    private String backgroundColor;
    private String backgroundImage;
    private int layoutType;
    private int allowInbox;
    private int allowSkip;
    private int floatButton;
    /**
     * The "" default applies only to instances from the no-arg constructor, because the JSON
     * constructor overwrites it.
     */
    private String actDirPath = "";
    private String backgroundImageFile;
    private boolean isGif;
    /**
     * allUsersFlag and jid have no setters; only the JSON constructor assigns them, directly.
     */
    private int allUsersFlag;

    public int getAllUsersFlag() {
        return allUsersFlag;
    }

    private String jid;
    public ArrayList<InAppSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<InAppSection> sections) {
        this.sections = sections;
    }

    /**
     * Sections are kept in the order of the "sectionInfo" array.
     */
    private ArrayList<InAppSection> sections;
    /**
     * Both maps stay null unless the JSON constructor parsed the matching key into a non-null
     * object.
     */
    private Map<String, Object> inboxVariables;
    private Map<String, Object> localizedVariables;


    public Map<String, Object> getLocalizedVariables() {
        return localizedVariables;
    }

    /**
     * Stays null when the JSON has no "tags" key.
     */
    private ArrayList<String> tags;

    /**
     * Private, so only the JSON constructor sets backgroundImageFile, from the
     * "backgroundImageFile" key.
     */
    private void setBackgroundImageFile(String backgroundImageFile) {
        this.backgroundImageFile = backgroundImageFile;
    }

    public String getActDirPath() {
        return actDirPath;
    }

    public void setActDirPath(String actDirPath) {
        this.actDirPath = actDirPath;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setAllowInbox(int allowInbox) {
        this.allowInbox = allowInbox;
    }

    public int getAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(int allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFloatButton() {
        return floatButton;
    }

    public void setFloatButton(int floatButton) {
        this.floatButton = floatButton;
    }

    public String getJe_id() {
        return jeId;
    }

    public void setJeId(String jeId) {
        this.jeId = jeId;
    }

    public String getMessageId() {
        return messageId;
    }

    public InAppMessage() {
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public int getRoundedCorners() {
        return roundedCorners;
    }

    public void setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public String getBackgroundImageFile() {
        return backgroundImageFile;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getJid() {
        return jid;
    }

    /**
     * Passes the stored map and the key to UiUtils.replacePlaceholders. The map is null when
     * "inboxVariables" did not parse to an object.
     */
    public String getInboxVariable(String key) {
        return UiUtils.replacePlaceholders(inboxVariables, key);
    }

    /** The campaign's custom parameters (the parsed "inboxVariables"). */
    public Map<String, Object> getCustomParams() {
        return inboxVariables;
    }

    /**
     * Fills scalar fields first, then sections and tags, then the two variable maps. The map keys
     * are read outside the null check on jsonObject.
     */
    public InAppMessage(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            setRoundedCorners(JsonUtils.getInt(jsonObject, "roundedCorners"));
            setBackgroundColor(JsonUtils.getNonNullString(jsonObject, "backgroundColor"));
            setBackgroundImage(JsonUtils.getNonNullString(jsonObject, "backgroundImage"));
            setBackgroundImageFile(JsonUtils.getNonNullString(jsonObject, "backgroundImageFile"));
            setLayoutType(JsonUtils.getInt(jsonObject, "layoutType"));
            setAllowSkip(JsonUtils.getInt(jsonObject, "allowSkip"));
            setFloatButton(JsonUtils.getInt(jsonObject, "floatButton"));
            setAllowInbox(JsonUtils.getInt(jsonObject, "allowInbox"));
            setActDirPath(JsonUtils.getNonNullString(jsonObject, "actDirPath"));
            setFullScreen(JsonUtils.getInt(jsonObject, "fullScreen"));
            setCampaignId(JsonUtils.getNonNullString(jsonObject, "campaignId"));
            setId(JsonUtils.getNonNullString(jsonObject, "id"));
            setMessageId(JsonUtils.getNonNullString(jsonObject, "messageId"));
            setJeId(JsonUtils.getNonNullString(jsonObject, "jeId"));
            allUsersFlag = JsonUtils.getInt(jsonObject, "allUsersFlag");
            jid = JsonUtils.getNonNullString(jsonObject, "jid");
            setGif(JsonUtils.getBoolean(jsonObject, "isGif"));
            // "sectionInfo" is required: getJSONArray throws JSONException when the key is missing
            // or is not an array.
            JSONArray jsonElements = jsonObject.getJSONArray("sectionInfo");
            ArrayList<InAppSection> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonElements.length(); i++) {
                arrayList.add(new InAppSection(jsonElements.getJSONObject(i)));
            }
            setSections(arrayList);
            // Tags are optional and keep their array order.
            if (jsonObject.has("tags")) {
                JSONArray jsonTags = jsonObject.getJSONArray("tags");
                ArrayList<String> tagsList = new ArrayList<>();
                for (int i = 0; i < jsonTags.length(); i++) {
                    tagsList.add(jsonTags.getString(i));
                }
                setTags(tagsList);
            }
        }
        // The value of "inboxVariables" is read as a string and parsed as JSON text, not read as a
        // nested object. getString throws JSONException when the key is missing.
        JSONObject inboxVariables = com.quadavan.core.util.JsonUtils.parseJsonObject(jsonObject.getString("inboxVariables"));

        // Only a non-null parse result is turned into a map through JsonMapUtils.toMap; otherwise
        // the field stays null.
        if (inboxVariables != null) {
            this.inboxVariables = JsonMapUtils.toMap(inboxVariables);
        }

        // Works the same way as inboxVariables, using the "localizedVariables" key.
        JSONObject localizedVariables = com.quadavan.core.util.JsonUtils.parseJsonObject(jsonObject.getString("localizedVariables"));

        if (localizedVariables != null) {
            this.localizedVariables = JsonMapUtils.toMap(localizedVariables);
        }
    }

    /**
     * Stores the given list as is, without copying it.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

}
