/*
 * Draws the first data set as vertical bars: the width between paddings is split into equal slots,
 * one per entry or x label, whichever count is larger, and each bar's height is its share of the
 * largest value times the Y animation phase. Value labels show a rounded percentage when BarData
 * carries one, else the whole part of the value; x labels and the axis lines follow the XAxis and
 * the two YAxis objects.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;

/** Vertical bars, one per entry, scaled to the largest value, with value labels above them. */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Above this many entries no value labels are drawn at all.
     */
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Bars grow from the x axis over the given time. */
    public void animateChart(int durationMillis) {
        // Same as animate below: only phaseY runs from 0 to 1, so bar widths and positions stay
        // fixed while heights grow.
        animateY(durationMillis);
    }

    public void animate(int durationMillis) {
        animateY(durationMillis);
    }

    public void setYAxisTextColor(int color) {
        // These two setters change only the left axis; the right axis keeps its own colours.
        axisLeft.setTextColor(color);
    }

    public void setYaxisColor(int color) {
        axisLeft.setAxisLineColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data or with an empty set list, which also keeps get(0) below
        // from failing.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float textSize = dp(data.getValueTextSize());
        float left = getPaddingLeft() + dp(8);
        float right = getWidth() - getPaddingRight() - dp(8);
        // The top band of 1.5 text heights leaves room for value labels above the tallest bar; the
        // bottom band holds the x labels, or 2 dp when they are off.
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isDrawLabelsEnabled() ? textSize * 1.5f : dp(2));
        // A view too small for the paddings and bands draws nothing.
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // Only the first data set is drawn; further sets are ignored.
        BarDataSet set = data.getDataSets().get(0);
        List<BarEntry> entries = set.getEntries();
        // Three entries with five labels give five slots, leaving the last two empty.
        int count = Math.max(entries.size(), data.getXVals().size());
        if (count == 0) {
            return;
        }
        // max starts at 0, so negative values never raise it.
        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        // Example: 300 px between left and right with 3 slots gives a slot of 100 and, at the
        // default 15 percent, a space of 15, so a bar at xIndex 1 spans 107.5 to 192.5 px from
        // left.
        float slot = (right - left) / count;
        float space = slot * set.getBarSpacePercent() / 100f;
        textPaint.setTextSize(textSize);
        Float[] percentages = data.getValuePercentages();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float x0 = left + entry.getXIndex() * slot + space / 2f;
            float x1 = x0 + slot - space;
            if (drawBarShadow) {
                paint.setColor(Color.argb(40, 0, 0, 0));
                canvas.drawRect(x0, top, x1, bottom, paint);
            }
            // With a 200 px plot height and values 2 and 4, max is 4 and the heights are 100 and
            // 200 px, scaled by phaseY while animating; when max is 0 all bars get height 0
            // instead of a division by zero.
            float height = max <= 0f ? 0f : (bottom - top) * entry.getVal() / max * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawRect(x0, bottom - height, x1, bottom, paint);
            if (set.isDrawValuesEnabled() && entries.size() <= maxVisibleValueCount) {
                // A non-null percentage at the same index wins and is rounded, 33.4 giving "33%";
                // otherwise the value is cast to int, so 7.9 shows as "7".
                String label = percentages != null && i < percentages.length && percentages[i] != null
                        ? Math.round(percentages[i]) + "%" : String.valueOf((int) entry.getVal());
                textPaint.setColor(data.getValueTextColor());
                // Above the bar the baseline sits 0.3 text heights over its top; otherwise it sits
                // one text height below the top, inside the bar.
                float y = drawValueAboveBar ? bottom - height - textSize * 0.3f : bottom - height + textSize;
                canvas.drawText(label, (x0 + x1) / 2f, y, textPaint);
            }
            // A label is drawn only every spaceBetweenLabels + 1 bars, so crowded labels do not
            // overlap.
            if (xAxis.isDrawLabelsEnabled() && i < data.getXVals().size()
                    && i % (xAxis.getSpaceBetweenLabels() + 1) == 0) {
                textPaint.setColor(xAxis.getTextColor());
                canvas.drawText(data.getXVals().get(i), (x0 + x1) / 2f, bottom + textSize * 1.2f, textPaint);
            }
        }
        // The width matters for the axis lines only; bars are filled rectangles.
        paint.setStrokeWidth(dp(1));
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(right, top, right, bottom, paint);
        }
    }
}
