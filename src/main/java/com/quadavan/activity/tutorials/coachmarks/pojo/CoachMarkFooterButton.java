/*
 * Serializable look and action of one footer button; the tutorial screen builds a Button from it
 * and routes its click by actionType.
 */
package com.quadavan.activity.tutorials.coachmarks.pojo;

import java.util.List;

/**
 * A footer button of a coach mark and the action it takes (actionType, actionUrl).
 */
public class CoachMarkFooterButton implements java.io.Serializable {

    private String type;
    private String text;
    private String bgColor;
    /**
     * Alpha of the background when in 0..1; otherwise bgColor's own alpha is kept, with grey when
     * the colour does not parse.
     */
    private double opacity;
    /**
     * In sp; 0 or less keeps the default size.
     */
    private int fontSize;
    /**
     * Always drawn fully opaque, and white when it does not parse.
     */
    private String fontColor;
    private List<String> fontStyle;
    private String fontName;
    /**
     * 6 moves to the next coach mark, or ends the tutorial on the last one. Any other value is
     * passed to the in-app action handler and ends the tutorial.
     */
    private int actionType;
    /**
     * Becomes the action value of the in-app action; null is sent as an empty string.
     */
    private String actionUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public List<String> getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(List<String> fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
