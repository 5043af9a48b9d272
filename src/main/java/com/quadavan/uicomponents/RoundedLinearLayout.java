/*
 * LinearLayout that clips everything it draws, background and children alike, to a rectangle with
 * all four corners rounded. onSizeChanged rebuilds the path from the new size and cornerRadius,
 * and draw clips to it. The code constructor takes the radius from ScreenMetrics' subtitle size,
 * while the XML constructor keeps 10.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quadavan.activity.survey.ScreenMetrics;

public class RoundedLinearLayout extends LinearLayout {

    private Path clipPath = new Path();
    private float cornerRadius = 10;

    // Constructor
    public RoundedLinearLayout(Context context) {
        super(context);
        ScreenMetrics cssProperties=new ScreenMetrics(context);
        cornerRadius = cssProperties.getSubtitleSize();
        // Without this, a ViewGroup with no background can skip draw() and go straight to
        // dispatchDraw, which would bypass the clip.
        setWillNotDraw(false);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip confined to this view, so siblings drawn afterwards are
        // not cut.
        canvas.save();
        canvas.clipPath(clipPath);  // Clip the child view with the rounded path
        super.draw(canvas);          // Draw the contents
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Sets the same size the base measure produced.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new path each time, so the previous size's shape does not remain; at 300x200 with
        // radius 24, all four corners curve by 24 px.
        clipPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

}
