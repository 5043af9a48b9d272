/*
 * A text view that paints a soft rectangular shadow instead of its text: onDraw never calls the
 * superclass, so the text only decides the view's size. initShadow must run before the first draw,
 * because onDraw uses drawables it creates. Those drawables are static and shared by all
 * instances, so the last initShadow call sets the colours for every ShadowView. The fill paint
 * belongs to each instance.
 */
package com.quadavan.activity.screenTips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

class ShadowView extends AppCompatTextView {
    /* Shadow properties */
    private static final int shadowSize = (int) (10 * Resources.getSystem().getDisplayMetrics().density);
    private  Paint shadowPaint;
    private static GradientDrawable topShadow, rightShadow, bottomShadow, leftShadow, cornerShadow;
    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public ShadowView(Context context) {
        super(context);

    }
    /**
     * Each edge gradient runs from shadowColor at the inner rectangle to endColor at the view's
     * edge. The corner drawable is radial, with a radius of shadowSize.
     */
    public void initShadow( int shadowColor,int endColor) {
        shadowPaint = new Paint();

        shadowPaint.setColor(shadowColor);
        int[] colors = new int[]{shadowColor, endColor};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        cornerShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        cornerShadow.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        cornerShadow.setGradientRadius(shadowSize);
    }



    /**
     * Splits the view into a shadowSize-thick frame around an inner rectangle. For a 200 x 100
     * view with shadowSize 20, the inner height is 60. The left strip covers x 0–20 and y 20–80,
     * the top strip x 20–180 and y 0–20, and the corners are 20 x 20 squares.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight() - 2 * shadowSize;

        leftShadow.setBounds(0, shadowSize, shadowSize, shadowSize + height);
        leftShadow.draw(canvas);
        topShadow.setBounds(shadowSize, 0, shadowSize - 2 * shadowSize + width, shadowSize);
        topShadow.draw(canvas);
        rightShadow.setBounds(shadowSize - 2 * shadowSize + width, shadowSize, shadowSize + shadowSize - 2 * shadowSize + width, shadowSize + height);
        rightShadow.draw(canvas);
        bottomShadow.setBounds(shadowSize, shadowSize + height, shadowSize - 2 * shadowSize + width, shadowSize + height + shadowSize);
        bottomShadow.draw(canvas);

        cornerShadow.setBounds(width - 2 * shadowSize + shadowSize, height + shadowSize, width - 2 * shadowSize + shadowSize + shadowSize, height + shadowSize + shadowSize);
        // The same corner drawable is reused four times. The gradient centre is moved to the
        // square's corner that touches the inner rectangle; for this bottom-right square that is
        // its top-left corner.
        cornerShadow.setGradientCenter(0, 0);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(0, height + shadowSize, shadowSize, height + shadowSize + shadowSize);
        cornerShadow.setGradientCenter(1, 0);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(width - 2 * shadowSize + shadowSize, 0, width - 2 * shadowSize + shadowSize + shadowSize, shadowSize);
        cornerShadow.setGradientCenter(0, 1);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(0, 0, shadowSize, shadowSize);
        cornerShadow.setGradientCenter(1, 1);
        cornerShadow.draw(canvas);

        // The inner rectangle is filled solid with the shadow colour, so the shadow is a filled
        // block that fades outward.
        canvas.drawRect(shadowSize, shadowSize, width - 2 * shadowSize + shadowSize, height + shadowSize, shadowPaint);
    }
}
