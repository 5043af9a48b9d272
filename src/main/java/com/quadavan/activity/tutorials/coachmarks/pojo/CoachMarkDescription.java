/*
 * Serializable text settings of one coach mark, which the tutorial screen applies to a TextView.
 */
package com.quadavan.activity.tutorials.coachmarks.pojo;

/**
 * The text box of a coach mark.
 */
public class CoachMarkDescription implements java.io.Serializable {

    private String text;
    private String bgColor;
    /**
     * Used as the alpha when in 0..1, so 0.5 gives alpha 128; 0 keeps the alpha of bgColor itself,
     * with dark grey when bgColor does not parse.
     */
    private double opacity;
    /**
     * In sp; 0 or less leaves the default size.
     */
    private int fontSize;
    private String fontName;
    /**
     * Null or empty is handed to the gravity helper as an empty string.
     */
    private String textAlignment;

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

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(String textAlignment) {
        this.textAlignment = textAlignment;
    }
}
