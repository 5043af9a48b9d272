/*
 * Draws its text turned a quarter turn counter-clockwise: it measures with width and height
 * exchanged, then draws the text layout on a rotated canvas.
 */
package com.beltavex.wifianalyser.sdk.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose text reads bottom to top (the chart's y axis title). */
public class ActWaVerticalTextView extends AppCompatTextView {

    public ActWaVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if width and height were swapped, then swaps the measured size back, so the
        // view is as tall as the text is long.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moving the origin to the bottom-left corner and rotating by -90 degrees makes the text
        // run upward. The padding offset is applied in the rotated frame, and super.onDraw is not
        // called, so the text is drawn only once.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
