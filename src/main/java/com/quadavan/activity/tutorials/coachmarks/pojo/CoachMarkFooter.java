/*
 * Serializable settings of a coach mark's button bar.
 */
package com.quadavan.activity.tutorials.coachmarks.pojo;

import java.util.List;

/**
 * The button bar under a coach mark's text.
 */
public class CoachMarkFooter implements java.io.Serializable {

    private String bgColor;
    private double opacity;
    /**
     * Buttons are added in this order inside a bar aligned to the end. Null means the mark shows
     * no bar; opacity and bgColor follow the same 0..1 rule as the buttons.
     */
    private List<CoachMarkFooterButton> buttons;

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

    public List<CoachMarkFooterButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<CoachMarkFooterButton> buttons) {
        this.buttons = buttons;
    }
}
