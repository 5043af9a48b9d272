/*
 * Draws the single pie data set around the view's centre, slice after slice from rotationAngle,
 * each sweep being its share of the value sum times phaseY and drawn to phaseX of that length. A
 * hole turns each slice into a thick stroked arc and is then filled white unless transparent;
 * labels combine the x label with the value or percentage. highlightValue stores an index, and
 * onDraw moves that slice outward by the selection shift and, with extras on, writes its label and
 * share in the centre in place of the centre text.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Slices proportional to the entries' values, optionally with a hole, slice labels and a
 * highlighted slice that is moved out. With extras on, the highlighted slice's label and share
 * are written in the hole.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawPercentageLabel = true;
    private boolean drawHole = true;
    private boolean holeTransparent;
    /**
     * Canvas angles start at the right and grow clockwise, so 270 puts the first slice's start at
     * the top.
     */
    private float rotationAngle = 270f;
    private String centerText = "";
    private boolean rotationEnabled = true;
    private boolean drawSliceText = true;
    private boolean extras;
    private int highlightedIndex = -1;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawPercentageLabelOnChart(boolean enabled) {
        drawPercentageLabel = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setExtras(boolean enabled) {
        extras = enabled;
        invalidate();
    }

    /** Highlights the slice at xIndex of the data set; -1 clears it. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        // With highlighting off the call clears any highlight instead of setting one.
        highlightedIndex = highlightEnabled ? xIndex : -1;
        invalidate();
    }

    public int getHighlightedIndex() {
        return highlightedIndex;
    }

    public void animate(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = data.getYValueSum();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // A zero sum or no room draws nothing, which also keeps the shares below from dividing by
        // zero.
        if (total <= 0f || size <= 0f) {
            return;
        }
        float shift = dp(set.getSelectionShift());
        // The radius always gives up the selection shift, so a moved slice stays inside the view,
        // and the pie is this much smaller even with nothing highlighted.
        float radius = size / 2f - shift;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textSize = dp(data.getValueTextSize());
        textPaint.setTextSize(textSize);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            // Entries of 1 and 3 sum to 4, so at full phase they sweep 90 and 270 degrees.
            float sweep = 360f * entry.getVal() / total * phaseY;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float dx = 0f;
            float dy = 0f;
            // The slice moves outward along its middle angle, by the cosine and sine of that angle
            // times the shift.
            if (entry.getXIndex() == highlightedIndex && set.isHighlightEnabled()) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            // With a hole the slice is a ring segment (outer half of the radius), else a sector.
            float r0 = drawHole ? radius * 0.75f : radius;
            oval.set(cx - r0 + dx, cy - r0 + dy, cx + r0 + dx, cy + r0 + dy);
            paint.setColor(set.getColor(i));
            paint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setStrokeWidth(radius * 0.5f);
            // The gap is split over both ends and never exceeds half the sweep: a 2 degree gap on
            // a 90 degree slice starts 1 degree in and draws 88.
            float space = Math.min(set.getSliceSpace(), sweep / 2f);
            // The last argument joins the arc to the centre only without a hole, giving a filled
            // sector.
            canvas.drawArc(oval, angle + space / 2f, (sweep - space) * phaseX, !drawHole, paint);
            if (sweep > 0f && (drawSliceText || drawPercentageLabel)) {
                String label = "";
                if (drawSliceText && entry.getXIndex() < data.getXVals().size()) {
                    label = data.getXVals().get(entry.getXIndex());
                }
                if (drawPercentageLabel && set.isDrawValuesEnabled()) {
                    // Percent mode rounds the share, 1 of 4 giving "25%"; otherwise the value is
                    // cast to int.
                    String value = usePercentValues ? Math.round(entry.getVal() * 100f / total) + "%"
                            : String.valueOf((int) entry.getVal());
                    label = label.isEmpty() ? value : label + " " + value;
                }
                if (!label.isEmpty()) {
                    // Labels sit on the middle of the ring with a hole, else at 60 percent of the
                    // radius.
                    float r = radius * (drawHole ? 0.75f : 0.6f);
                    textPaint.setColor(data.getValueTextColor());
                    canvas.drawText(label, cx + dx + (float) Math.cos(mid) * r, cy + dy + (float) Math.sin(mid) * r, textPaint);
                }
            }
            // The next slice starts where this one ends, so the slices follow each other
            // clockwise.
            angle += sweep;
        }
        // The last slice may have left the stroke style set, but the hole must be a filled circle.
        paint.setStyle(Paint.Style.FILL);
        if (drawHole && !holeTransparent) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }
        String center = centerText;
        // Both lists are checked, so an index outside either keeps the normal centre text.
        if (extras && highlightedIndex >= 0 && highlightedIndex < entries.size()
                && highlightedIndex < data.getXVals().size()) {
            center = data.getXVals().get(highlightedIndex) + " "
                    + Math.round(entries.get(highlightedIndex).getVal() * 100f / total) + "%";
        }
        if (center != null && !center.isEmpty()) {
            textPaint.setColor(data.getValueTextColor());
            // drawText places the baseline at y, so adding a third of the text size brings the
            // text near the vertical centre.
            canvas.drawText(center, cx, cy + textSize / 3f, textPaint);
        }
    }
}
