/*
 * Holds the display settings of one screen tip, filled from a JSON object in the constructor and
 * read back through getters when the tip is drawn and tracked. The constructor reads each field by
 * key in a fixed order inside one try block. The first JSONException therefore stops parsing and
 * leaves the remaining fields at their Java defaults. The taken flag is the only value the shown
 * code changes after construction: ScreenTipDialog sets it to 1 on the tip whose id it closes,
 * then checks it across the whole group.
 */
package com.quadavan.activity.screenTips.pojos;

import com.quadavan.activity.JsonUtils;
import com.quadavan.utils.BKUtilLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTip implements Serializable {

    private String name;
    private String bgColor;
    private int modeOfExit;
    private int roundedCorner;
    private int seconds;
    private float opacity;
    private int changePosition;
    private ArrayList<String> tags;
    private String tipId;
    /**
     * Holds the stored isTaken value, 1 once the tip has been closed; it starts at 0, so a tip
     * built from null JSON, or from a parse that failed before isTaken, counts as not taken.
     */
    private int taken = 0;

    public ScreenTip(JSONObject jsonObject) {
        // A null object returns at once, so every field keeps its default: strings and lists null,
        // numbers 0.
        if (jsonObject == null)
            return;
        try {
            setName(JsonUtils.getNonNullString(jsonObject, "name"));
            setBgColor(JsonUtils.getNonNullString(jsonObject, "bgColor"));
            // Opacity arrives as a string and is parsed to a float; parseFloat throws
            // NumberFormatException, which is not a JSONException, so the handler below does not
            // catch it.
            setOpacity(Float.parseFloat(JsonUtils.getNonNullString(jsonObject, "opacity")));
            setRoundedCorner(JsonUtils.getInt(jsonObject, "roundedCorner"));
            setChangePosition(JsonUtils.getInt(jsonObject, "changePosition"));
            setAnimation(JsonUtils.getInt(jsonObject, "animation"));
            setModeOfExit(JsonUtils.getInt(jsonObject, "modeOfExit"));
            setSeconds(JsonUtils.getInt(jsonObject, "seconds"));
            setFontSize(JsonUtils.getInt(jsonObject, "fontSize"));
            setTextColor(JsonUtils.getNonNullString(jsonObject, "textColor"));
            setAlignment(JsonUtils.getNonNullString(jsonObject, "alignment"));
            setDesc(JsonUtils.getNonNullString(jsonObject, "desc"));
            setTipId(JsonUtils.getNonNullString(jsonObject, "tipId"));
            // The JSON key is isTaken while the field is taken; ScreenTipDialog.markTipTaken
            // writes 1 under this key in the stored JSON when the tip closes.
            setTaken(JsonUtils.getInt(jsonObject, "isTaken"));
            setShadow(JsonUtils.getInt(jsonObject, "shadow"));
            setShadowOpacity(Float.parseFloat(JsonUtils.getNonNullString(jsonObject, "shadowOpacity")));
            setShadowColor(JsonUtils.getNonNullString(jsonObject, "shadowColor"));
            setCustomFont(JsonUtils.getNonNullString(jsonObject, "customFont"));
            // shadowOffset and textStyle are required: getJSONArray throws when either key is
            // missing or not an array, which also skips tags.
            JSONArray shadowOffsetArray = jsonObject.getJSONArray("shadowOffset");
            ArrayList<Integer> shadowOffset = new ArrayList<Integer>();
            for (int j = 0; j < shadowOffsetArray.length(); j++) {
                shadowOffset.add(shadowOffsetArray.getInt(j));
            }
            setShadowOffset(shadowOffset);
            JSONArray textStyleArray = jsonObject.getJSONArray("textStyle");
            ArrayList<String> textStyle = new ArrayList<String>();
            for (int j = 0; j < textStyleArray.length(); j++) {
                textStyle.add(textStyleArray.getString(j));
            }
            setTextStyle(textStyle);

            // tag is optional; without it tags stays null rather than empty, so getTags can return
            // null.
            if (jsonObject.has("tag")) {
                JSONArray tagArray = jsonObject.getJSONArray("tag");
                ArrayList<String> tagList = new ArrayList<>();
                for (int j = 0; j < tagArray.length(); j++) {
                    tagList.add(tagArray.getString(j));
                }
                setTags(tagList);
            }
        } catch (JSONException e) {
            // Parsing stops at the first failing key; fields set before it keep their values and
            // the object is still built with partial data.
            BKUtilLogger.showErrorLog("bk_test", "error in screenTip data model object");
        }

    }

    private int animation;

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getAnimation() {
        return animation;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * ScreenTipDialog calls this with 1 when this tip's id matches the one being closed, so the
     * group's all-shown check can see it.
     */
    public void setTaken(int taken) {
        this.taken = taken;
    }

    public void setModeOfExit(int modeOfExit) {
        this.modeOfExit = modeOfExit;
    }

    public void setRoundedCorner(int roundedCorner) {
        this.roundedCorner = roundedCorner;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public int getTaken() {
        return taken;
    }

    public int getModeOfExit() {
        return modeOfExit;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getRoundedCorner() {
        return roundedCorner;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getShadow() {
        return shadow;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    /**
     * Returns the list itself, so changes made by the caller alter this tip.
     */
    public ArrayList<Integer> getShadowOffset() {
        return shadowOffset;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    public String getTextColor() {
        return textColor;
    }

    public ArrayList<String> getTextStyle() {
        return textStyle;
    }

    public String getTipId() {
        return tipId;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    private String textColor;
    private int fontSize;
    private int shadow;
    private String shadowColor;
    private String alignment;
    private ArrayList<Integer> shadowOffset;
    private ArrayList<String> textStyle;
    private float shadowOpacity;
    private String desc;
    private String customFont;

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgColor() {
        return bgColor;
    }


    public int getChangePosition() {
        return changePosition;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getDesc() {
        return desc;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getAlignment() {
        return alignment;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCustomFont() {
        return customFont;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setCustomFont(String customFont) {
        this.customFont = customFont;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setTextStyle(ArrayList<String> textStyle) {
        this.textStyle = textStyle;
    }

    public void setShadowOffset(ArrayList<Integer> shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setChangePosition(int changePosition) {
        this.changePosition = changePosition;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }
}
