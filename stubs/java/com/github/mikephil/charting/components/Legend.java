// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend: where it stands, its spacing and word wrap. */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private boolean mWordWrap;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) { mWordWrap = enabled; }
    public boolean isWordWrapEnabled() { return mWordWrap; }
}
