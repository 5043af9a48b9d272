/*
 * Serializable data holder for one coach mark. It is carried inside the tutorial of the
 * ActivityDetails that the interactive tutorial screen reads back with getSerializable, and has
 * plain getters and setters only.
 */
package com.quadavan.activity.tutorials.coachmarks.pojo;

/**
 * One coach mark of an interactive tutorial: the view it points at (target_id), where its text goes, its look, description and footer.
 */
public class CoachMark implements java.io.Serializable {

    /**
     * Sent with the submit report when a button on this mark ends the tutorial.
     */
    private String targetId;
    private String borderColor;
    /**
     * Read by the tutorial screen: 1 places the box at the top, 2 at the bottom, any other value
     * in the middle.
     */
    private int position;
    private String bgImage;
    private int scaleType;
    /**
     * May be null, in which case the mark shows no text box.
     */
    private CoachMarkDescription description;
    /**
     * May be null, in which case the mark shows no button bar.
     */
    private CoachMarkFooter footer;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public CoachMarkDescription getDescription() {
        return description;
    }

    public void setDescription(CoachMarkDescription description) {
        this.description = description;
    }

    public CoachMarkFooter getFooter() {
        return footer;
    }

    public void setFooter(CoachMarkFooter footer) {
        this.footer = footer;
    }
}
