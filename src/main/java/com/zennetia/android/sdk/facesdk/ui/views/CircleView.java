/*
 * Draws a white overlay with a soft-edged transparent circle cut from its centre. onSizeChanged
 * allocates an offscreen bitmap and canvas matching the view size. onDraw repaints that mask on
 * every draw and copies it onto the view's canvas.
 */
package com.zennetia.android.sdk.facesdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/*
    @CircleView
    To make backgroung of a face circular gradient view color.
 */

public class CircleView extends View {

    Canvas maskCanvas; // to draw the background color
    Bitmap maskBitmap; // to place gradient circle on transparent background
    Paint paint; // to change background


    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // CLEAR erases the pixels the circle covers, so drawing with this paint punches a hole
        // rather than painting a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas) {

        final int viewW = this.getWidth();
        final int viewH = this.getHeight();
        // For a 1080 by 1920 view, the smaller side 1080 divided by 2.2 is 490.9, which is
        // truncated to 490.
        final double radius = (int)((viewW > viewH ? viewH : viewW) / 2.2);

        /* to fill background color of mask canvas */
        final int colorBg = 0XFFFFFFFF;
        // Refilling white on each draw removes the previous hole before a new one is cut. This
        // relies on maskCanvas having been created by onSizeChanged.
        maskCanvas.drawColor(colorBg);

        // With radius 490 this gives 34.3, so the blur softens the circle's edge over about 34
        // pixels.
        final double gradWidth = 0.07 * radius;
        paint.setMaskFilter(new BlurMaskFilter((int)gradWidth, BlurMaskFilter.Blur.NORMAL));
        /* makes hole on the background color */
        maskCanvas.drawCircle(viewW/2, viewH/2, (float)radius, paint);

        canvas.drawBitmap(maskBitmap, 0, 0, null);

        super.onDraw(canvas);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The bitmap is reallocated only when the size really changes; otherwise the old mask is
        // kept.
        if(w != oldw || h != oldh) {
            maskBitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
