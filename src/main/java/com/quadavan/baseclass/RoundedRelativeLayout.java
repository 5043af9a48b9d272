/*
 * A RelativeLayout that clips all its drawing, children included, to a rounded rectangle the size
 * of the view. onSizeChanged rebuilds the clip path whenever the size changes, and draw applies
 * that clip around the normal drawing. The context-only constructor takes its corner radius from
 * ScreenMetrics; the attribute constructor keeps the default of 10.
 */
package com.quadavan.baseclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.ScreenMetrics;

public class RoundedRelativeLayout extends RelativeLayout {

    private Path clipPath = new Path();
    private float cornerRadius = 10;

    public RoundedRelativeLayout(Context context) {
        super(context);
        ScreenMetrics scrMetrics = new ScreenMetrics(context);
        cornerRadius = scrMetrics.getSubtitleSize();
        // ViewGroups skip drawing by default, and their parent would then call dispatchDraw
        // directly, bypassing the draw override; this flag makes draw run.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring the canvas confines the clip to this view, so it does not carry
        // over to whatever is drawn afterwards on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath = new Path();
        // The path covers the full new bounds, for example 864×672 px with corners of cornerRadius
        // px.
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);

        clipPath.close();
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

}
