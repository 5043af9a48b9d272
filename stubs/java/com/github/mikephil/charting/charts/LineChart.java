// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): only the members the app calls; draws plain line charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A view drawing line data sets over an x axis and a left y axis; a tap selects the nearest entry. */
public class LineChart extends View implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler, xAxis, axisLeft);
    private final Transformer rightTransformer = new Transformer(viewPortHandler, xAxis, axisRight);
    private LineChartRenderer renderer = new LineChartRenderer(this, animator, viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, leftTransformer);
    private LineData data;
    private OnChartValueSelectedListener selectionListener;
    /**
     * Drag, scale and pinch-zoom flags are only stored here; unlike the library, onTouchEvent
     * never pans or zooms the chart.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public ChartAnimator getAnimator() { return animator; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public void setRenderer(LineChartRenderer renderer) { this.renderer = renderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { this.xAxisRenderer = renderer; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    /**
     * Only stores the data and redraws; unlike the library, no axis range is worked out from the
     * data, so the axes keep whatever minimum and maximum were set on them (0 and 100 by default
     * in this stub).
     */
    public void setData(LineData data) { this.data = data; invalidate(); }
    public LineData getData() { return data; }
    @Override public LineData getLineData() { return data; }
    public void clear() { data = null; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewPortHandler.setChartDimens(getWidth(), getHeight(), xAxis.getTextSize() * 2);
        xAxisRenderer.renderAxisLine(canvas);
        xAxisRenderer.renderAxisLabels(canvas);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            textPaint.setTextSize(axisLeft.getTextSize());
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : axisLeft.getLabelValues())
                canvas.drawText(axisLeft.getValueFormatter().getAxisLabel(v, axisLeft),
                        viewPortHandler.contentLeft() - 4, leftTransformer.pixelY(v), textPaint);
        }
        if (data != null) {
            renderer.drawData(canvas);
            renderer.drawValues(canvas);
        }
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextSize(description.getTextSize());
            textPaint.setColor(description.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4, getHeight() - 4, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || selectionListener == null)
            return true;
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            Transformer t = getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = t.pixelX(e.getX()) - event.getX(), dy = t.pixelY(e.getY()) - event.getY();
                if (dx * dx + dy * dy < best) { best = dx * dx + dy * dy; nearest = e; nearestSet = s; }
            }
        }
        if (nearest == null) selectionListener.onNothingSelected();
        else selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        return true;
    }
}
