/*
 * Adds a position, TOP by default, and a label skip count to the axis style.
 */
package com.quadavan.activity.opinionpoll.charting;

/** The x axis of a bar chart. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.TOP;
    /**
     * With the default 4, BarChart draws the labels at indexes 0, 5, 10 and so on; 0 draws every
     * label.
     */
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** How many labels are skipped between two drawn ones. */
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
