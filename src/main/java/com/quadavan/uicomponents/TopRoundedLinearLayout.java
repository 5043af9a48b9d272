/*
 * LinearLayout that clips its drawing, background and children, to a rectangle whose top two
 * corners are rounded and whose bottom corners are square. onSizeChanged builds the path from the
 * current size and cornerRadius, and draw applies it. The code constructor takes the radius from
 * ScreenMetrics' subtitle size, while the XML constructor keeps 10.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quadavan.activity.survey.ScreenMetrics;

public class TopRoundedLinearLayout extends LinearLayout {

    private Path clipPath = new Path();
    private float cornerRadius = 10;

    public TopRoundedLinearLayout(Context context) {
        super(context);
        ScreenMetrics cssProperties=new ScreenMetrics(context);
        cornerRadius = cssProperties.getSubtitleSize();
        // Keeps draw() on the drawing path even without a background, so the clip is applied.
        setWillNotDraw(false);
    }

    public TopRoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);  // Clip the child view with the new path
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
        float cornerRadius = this.cornerRadius;
        float topCornerRadius = cornerRadius;
        // The array holds an x and y radius for each corner, eight values in all. At 300x200 with
        // radius 24, the top-left and top-right corners curve by 24 px and the bottom edge stays
        // square.
        float bottomCornerRadius = 0;
        // Order: top-left, top-right, bottom-right, bottom-left
        float[] radii = new float[]{
                topCornerRadius, topCornerRadius,
                topCornerRadius, topCornerRadius,
                bottomCornerRadius, bottomCornerRadius,
                bottomCornerRadius, bottomCornerRadius
        };

        // Rebuilt on every size change so the shape always matches the current bounds.
        clipPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        clipPath.close();
    }
}
