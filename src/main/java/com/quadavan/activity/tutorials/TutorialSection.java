/*
 * Serializable holder for one tutorial section, filled field by field by
 * TutorialParser.parseSection and read back through getters. The text style flags and the rounded
 * corners value are kept as the ints read from JSON, not as booleans, so each reader decides what
 * a given number means.
 */
package com.quadavan.activity.tutorials;

import java.io.Serializable;

public class TutorialSection implements Serializable{
    private int position;
    private String backgroundColor;
    private String fontColor;
    private int fontSize;
    /**
     * Holds the int from the bold key as read; no getter here turns it into a boolean, and italic
     * and underline work the same way.
     */
    private int bold;
    private int italic;
    private int underline;
    private String title;
    /**
     * Comes from the hyphenated link-type key.
     */
    private String linkType;
    /**
     * Holds the android-url value, or android_key_value when android-url is empty.
     */
    private String androidUrl;
    private String elementId;
    private int roundedCorners;

    public void setBold(int bold) {
        this.bold = bold;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getRoundedCorners() {
        return roundedCorners;
    }

    public String getTitle() {
        return title;
    }

    public int getBold() {
        return bold;
    }

    public int getItalic() {
        return italic;
    }

    public int getUnderline() {
        return underline;
    }

    /**
     * Leaves out elementId and roundedCorners, so log lines built from it will not show them.
     */
    @Override
    public String toString() {
        return "BKTutorialSection{" +
                "position=" + position +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", fontSize=" + fontSize +
                ", bold=" + bold +
                ", italic=" + italic +
                ", underline=" + underline +
                ", title='" + title + '\'' +
                ", linkType='" + linkType + '\'' +
                ", androidUrl='" + androidUrl + '\'' +
                '}';
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getElementId() {
        return elementId;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public String getLinkType() {
        return linkType;
    }
}
