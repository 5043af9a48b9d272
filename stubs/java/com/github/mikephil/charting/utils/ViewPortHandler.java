// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The drawing area of the chart inside the view, with room for the axis labels. */
public class ViewPortHandler {
    final RectF content = new RectF();

    public void setChartDimens(float width, float height, float offset) {
        content.set(offset * 1.5f, offset / 2, width - offset / 2, height - offset);
    }

    public RectF getContentRect() { return content; }
    public float contentLeft() { return content.left; }
    public float contentRight() { return content.right; }
    public float contentTop() { return content.top; }
    public float contentBottom() { return content.bottom; }
    public boolean isInBoundsLeft(float x) { return x >= content.left - 1; }
    public boolean isInBoundsRight(float x) { return x <= content.right + 1; }
    public boolean isInBoundsY(float y) { return y >= content.top - 1 && y <= content.bottom + 1; }
}
