/*
 * Holds one element of an in-app message (an image element or a text/button element) with its
 * size, padding, font and action settings, filled from one JSON object. InAppSection calls the
 * JSON constructor once per entry in its "section" array, and callers read the getters afterwards.
 * The keys that are read depend on "elementType": type 1 reads image fields, every other type
 * reads text fields, and type 4 reads action and sharing fields as well. Because the class is
 * Serializable, all fields, including the style list, travel with the object.
 */
package com.quadavan.activity.inappmessage.pojos;

import android.text.TextUtils;

import com.quadavan.activity.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppElement implements Serializable {

    /**
     * Element size as given in the JSON. The units are whatever the sender uses, and nothing here
     * converts or checks them.
     */
    private double elementHeight;
    private double elementWidth;

    public double getElementHeight() {
        return elementHeight;
    }

    /**
     * Filled only for elementType 4; every other type keeps it at 0.
     */
    private int gradient;
    private boolean isGif;

    public int getGradient() {
        return gradient;
    }

    public void setGradient(int gradient) {
        this.gradient = gradient;
    }

    public double getElementWidth() {
        return elementWidth;
    }

    public void setElementWidth(double elementWidth) {
        this.elementWidth = elementWidth;
    }

    public void setElementHeight(double elementHeight) {
        this.elementHeight = elementHeight;
    }

    public double getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(double topPadding) {
        this.topPadding = topPadding;
    }

    private double bottomPadding;
    private double topPadding;
    private double leftPadding;
    private double rightPadding;
    /**
     * logo, image and customFontPath are filled only when elementType is 1. Other types keep the
     * defaults, 0 for logo and null for the strings.
     */
    private int logo;
    private String image;
    private String customFontPath;
    private String androidFont;

    public void setAndroidFont(String androidFont) {
        this.androidFont = androidFont;
    }

    public String getAndroidFont() {
        return androidFont;
    }

    /**
     * Private, so only the JSON constructor sets customFontPath. Its value comes from the
     * "imageFile" key, not from any font key.
     */
    private void setCustomFontPath(String customFontPath) {
        this.customFontPath = customFontPath;
    }

    private int position;
    private int elementType;
    private int contentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * title, fontColor, backgroundColor, fontSize, textStyle and textAlignment are filled for
     * every elementType except 1.
     */
    private String title;
    private String fontColor;
    private String backgroundColor;
    private int fontSize;
    /**
     * Stays null when the JSON has no "textStyle" key, so callers must treat null separately from
     * an empty list.
     */
    private ArrayList<String> textStyle;
    private String textAlignment;
    /**
     * The fields from actionType to shareType are filled only for elementType 4 and stay 0 or null
     * otherwise.
     */
    private int actionType;
    private String actionValue;
    private String customText;
    private String elementId;
    private int buttonType;
    private int shareText;
    private int shareType;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getCustomFontPath() {
        return customFontPath;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Leaves every field at its Java default: numbers 0, the boolean false, and the strings and
     * list null.
     */
    public InAppElement() {
    }

    public double getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(double bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public double getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(double leftPadding) {
        this.leftPadding = leftPadding;
    }

    public double getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(double rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this element.
     */
    public ArrayList<String> getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(ArrayList<String> textStyle) {
        this.textStyle = textStyle;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public int getElementType() {
        return elementType;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setShareText(int shareText) {
        this.shareText = shareText;
    }

    /**
     * Reads the keys in a fixed order. A JSONException from the "textStyle" array propagates out,
     * which also stops the construction of the InAppSection that is building this element.
     */
    public InAppElement(JSONObject jsonObject) throws JSONException {
        setPosition(JsonUtils.getInt(jsonObject, "position"));
        setElementType(JsonUtils.getInt(jsonObject, "elementType"));
        // An explicit 0 is treated the same way: content_type 0 is stored as 1, and content_type 3
        // is stored as 3.
        int contentType = JsonUtils.getInt(jsonObject, "content_type");
        // a missing content type falls back to 1
        if (contentType == 0) {
            contentType = 1;
        }
        setContentType(contentType);
        setElementHeight(JsonUtils.getDouble(jsonObject, "elementHeight"));
        setElementWidth(JsonUtils.getDouble(jsonObject, "elementWidth"));
        setTopPadding(JsonUtils.getDouble(jsonObject, "topPadding"));
        setBottomPadding(JsonUtils.getDouble(jsonObject, "bottomPadding"));
        setLeftPadding(JsonUtils.getDouble(jsonObject, "leftPadding"));
        setRightPadding(JsonUtils.getDouble(jsonObject, "rightPadding"));
        setGif(JsonUtils.getBoolean(jsonObject, "isGif"));
        setAndroidFont(JsonUtils.getNonNullString(jsonObject, "androidFont"));
        // Reads elementType from the JSON again instead of the field set above; both come from the
        // same key. For example, type 1 takes the image branch and type 2 takes the text branch.
        if (JsonUtils.getInt(jsonObject, "elementType") == 1) {
            setLogo(JsonUtils.getInt(jsonObject, "logo"));
            setImage(JsonUtils.getNonNullString(jsonObject, "image"));
            setCustomFontPath(JsonUtils.getNonNullString(jsonObject, "imageFile"));
        } else {
            setTitle(JsonUtils.getNonNullString(jsonObject, "title"));
            setFontColor(JsonUtils.getNonNullString(jsonObject, "fontColor"));
            setBackgroundColor(JsonUtils.getNonNullString(jsonObject, "backgroundColor"));
            setFontSize(JsonUtils.getInt(jsonObject, "fontSize"));
            // Checking the key first keeps an absent style list null. If the key is present but is
            // not an array, getJSONArray throws JSONException.
            if (jsonObject.has("textStyle")) {
                JSONArray jsonStyles = jsonObject.getJSONArray("textStyle");
                ArrayList<String> stylesList = new ArrayList<>();
                // Copies the styles as strings, in array order.
                for (int i = 0; i < jsonStyles.length(); i++) {
                    stylesList.add(jsonStyles.getString(i));
                }
                setTextStyle(stylesList);
            }
            setTextAlignment(JsonUtils.getNonNullString(jsonObject, "textAlignment"));
        }
        // This check is separate from the if/else above. A type 4 element has already gone through
        // the text branch, so it carries both text styling and the action fields.
        if (JsonUtils.getInt(jsonObject, "elementType") == 4) {
            setActionType(JsonUtils.getInt(jsonObject, "actionType"));
            String value = JsonUtils.getNonNullString(jsonObject, "android_url");
            // TextUtils.isEmpty is true for null or "". For example, an "android_url" of "" with
            // an "android_key_value" of "home" gives an actionValue of "home", while a non-empty
            // URL wins and the key value is never read.
            if (TextUtils.isEmpty(value)) {
                value = JsonUtils.getString(jsonObject, "android_key_value");
            }
            setActionValue(value);
            setGradient(JsonUtils.getInt(jsonObject, "gradient"));
            setElementId(JsonUtils.getNonNullString(jsonObject, "elementId"));
            setCustomText(JsonUtils.getNonNullString(jsonObject, "customText"));
            setButtonType(JsonUtils.getInt(jsonObject, "buttonType"));
            setShareText(JsonUtils.getInt(jsonObject, "shareText"));
            setShareType(JsonUtils.getInt(jsonObject, "shareType"));
        }
    }
}
