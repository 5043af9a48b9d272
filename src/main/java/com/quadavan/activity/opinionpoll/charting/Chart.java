/*
 * Base view that both charts extend: setData stores the data and requests a redraw, and each
 * animate method runs a ValueAnimator from 0 to 1 that writes phaseX or phaseY and invalidates on
 * every frame. Subclasses read the phases and paints in onDraw; both phases stay 1 until an
 * animation runs, so the chart is drawn in full.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Base of the bar and pie charts: holds the data, the legend and the animation phases (0..1)
 * that the drawing scales by.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected boolean highlightEnabled = true;

    public Chart(Context context) {
        super(context);
        // Centred alignment lets subclasses pass a label's middle x to drawText.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void animateX(int durationMillis) {
        // Each call starts its own animator; calls that overlap both write the phase until they
        // end.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    protected float dp(float value) {
        // Uses this view's display density, so 10 dp at density 2 gives 20 px.
        return value * getResources().getDisplayMetrics().density;
    }
}
