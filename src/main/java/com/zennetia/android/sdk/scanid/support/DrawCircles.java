/*
 * A custom View that, on each draw pass, paints 20 small white dots at random spots in the middle
 * third of its width and height. Positions and radii are picked anew every time, so each redraw
 * shows a different pattern.
 */
package com.zennetia.android.sdk.scanid.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class DrawCircles extends View {

    Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleX = 10;
    private float circleY = 10;
    private int circleRadius = 6;


    public DrawCircles(Context context) {
        super(context);
        initPaint();
    }

    public DrawCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawCircles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * Needs a width and height of at least 3 px, because nextInt requires a positive bound. For a
     * 300 px width, x falls from 100 to 199, and the radius is 2 to 6.
     */
    public final void randomizeCircle() {
        final int maxRightBoundary = this.getWidth() / 3;
        final int maxBottomBoundary = this.getHeight() / 3;

        circleX = getWidth()/3+random.nextInt(maxRightBoundary);
        circleY = getHeight()/3+random.nextInt(maxBottomBoundary);
        circleRadius = 2 + random.nextInt(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < 20; i++) {
            paint.setColor(Color.WHITE);
            randomizeCircle();
            canvas.drawCircle(circleX, circleY, circleRadius, paint);
        }
    }

}
