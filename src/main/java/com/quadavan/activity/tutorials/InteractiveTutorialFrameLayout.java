/*
 * Draws a translucent blue overlay across the whole view, leaving one rectangular band uncovered,
 * with an optional magenta text label near that band. The constructor or setDimensions turns a
 * left edge, width, top y and height into left, right, top and bottom bounds, shifting the top up
 * by the status bar height. setDimensions then invalidates the view so that onDraw repaints.
 * onDraw reads only those stored bounds and the view's drawing rectangle, and picks which overlay
 * strips to paint by whether the band touches the view's top or bottom.
 */
package com.quadavan.activity.tutorials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.quadavan.utils.BKUtilLogger;

public class InteractiveTutorialFrameLayout extends View {

    /**
     * Top and bottom y of the uncovered band in this view's coordinates; wherever they are
     * assigned, splitBottom is splitTop plus offsetY, so offsetY acts as the band's height.
     */
    private int splitTop, splitBottom;

    private String text;
    private Paint paint = new Paint();
    private int width;
    private int offsetY;
    private int leftEdge, rightEdge;
    private int textX, textY;

    public InteractiveTutorialFrameLayout(Context context) {
        super(context);
    }

    /**
     * With leftEdge 100, width 400, splitTop 324, offsetY 200 and a 24 px status bar, the band
     * spans x 100 to 500 and y 300 to 500.
     */
    public InteractiveTutorialFrameLayout(final Context context, final int width, final int offsetY, final int leftEdge, final int splitTop) {
        super(context);
        this.width = width;
        this.offsetY = offsetY;
        this.leftEdge = leftEdge;
        this.rightEdge = leftEdge + width;
        this.splitTop = splitTop - getStatusBarHeight();
        // When subtracting the status bar height would make the top negative, the unshifted value
        // is kept.
        if (this.splitTop < 0) {
            this.splitTop = splitTop;
        }

        this.splitBottom = this.splitTop + this.offsetY;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier yields 0 when no such resource
        // exists, and the result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        BKUtilLogger.showDebugLog("bk_test", "status bar height==" + result);
        return result;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        Rect rect = new Rect();
        getDrawingRect(rect);

        // top and bottom and left and right outside region
        Paint p = new Paint();
        p.setARGB(55, 0, 0, 204);
        p.setStyle(Paint.Style.FILL);

        // The band reaches the view's bottom, so there is no bottom strip: a full-width strip is
        // painted above the band and side strips run from its top to the view's bottom.
        if (this.splitBottom == rect.bottom) {

            Rect top = new Rect(rect.left, rect.top, rect.right, this.splitTop);
            // Each strip is drawn only when it has positive width and height, so a band flush with
            // an edge produces no rectangle on that side.
            if (top.width() > 0 && top.height() > 0) {
                BKUtilLogger.showDebugLog("bk_test", "left==" + rect.left + "  right==" + rect.right + " top==" + rect.top + " bottom==" + this.splitTop);
                canvas.drawRect(top, p);
            }

            Rect left = new Rect(rect.left, top.bottom, this.leftEdge, rect.bottom);
            if (left.width() > 0 && left.height() > 0) {
                canvas.drawRect(left, p);
            }
            Rect right = new Rect(this.rightEdge, top.bottom, rect.right, rect.bottom);
            if (right.width() > 0 && right.height() > 0) {
                canvas.drawRect(right, p);
            }
        } else if (this.splitTop == rect.top) {
            this.textY = this.offsetY + 50;
            Rect bottom = new Rect(rect.left, this.splitBottom, rect.right, rect.bottom);
            if (bottom.width() > 0 && bottom.height() > 0) {
                canvas.drawRect(bottom, p);
            }

            Rect left = new Rect(rect.left, 0, this.leftEdge, bottom.top);
            if (left.width() > 0 && left.height() > 0) {
                canvas.drawRect(left, p);
            }
            Rect right = new Rect(this.rightEdge, 0, rect.right, bottom.top);
            if (right.width() > 0 && right.height() > 0) {
                canvas.drawRect(right, p);
            }
        } else {
            //top area
            Rect top = new Rect(rect.left, rect.top, rect.right, this.splitTop);
            // In the general case four strips surround the band: in a 1000 px tall view with
            // splitTop 300, offsetY 200, leftEdge 100 and rightEdge 500, they cover y 0–300 and y
            // 500–1000 at full width, plus x 0–100 and x 500 to the right edge between y 300 and
            // 500.
            if (top.width() > 0 && top.height() > 0) {
                BKUtilLogger.showDebugLog("bk_test", "middle left==" + rect.left + "middle right==" + rect.right + "middle top==" + rect.top + "middle bottom==" + this.splitTop);
                canvas.drawRect(top, p);
            }

            //bottom
            Rect bottom = new Rect(rect.left, top.bottom + this.offsetY, rect.right, rect.bottom);
            if (bottom.width() > 0 && bottom.height() > 0) {
                BKUtilLogger.showDebugLog("bk_test", "bottom left==" + rect.left + "middle right==" + rect.right + "middle top==" + top.bottom + this.splitBottom + "middle bottom==" + (rect.bottom));
                canvas.drawRect(bottom, p);
            }

            //left
            Rect left = new Rect(rect.left, top.bottom, this.leftEdge, bottom.top);
            if (left.width() > 0 && left.height() > 0) {
                canvas.drawRect(left, p);
            }
            Rect right = new Rect(this.rightEdge, top.bottom, rect.right, bottom.top);
            if (right.width() > 0 && right.height() > 0) {
                canvas.drawRect(right, p);
            }
        }


        // Middle region which has to be visible to user
        Paint p1 = new Paint();
        // Alpha 0 leaves the canvas unchanged under this fill, so the band shows whatever lies
        // beneath the view.
        p1.setARGB(0, 255, 255, 14);
        p1.setStyle(Paint.Style.FILL);

        RectF region = new RectF();
        region.set(this.leftEdge, this.splitTop, rightEdge, splitBottom);
        p1.setStrokeWidth(1);
        canvas.drawRect(region, p1);

        Paint paint1 = new Paint();
        paint1.setColor(Color.MAGENTA);
        paint1.setTextSize(30.0f);
        paint1.setStrokeWidth(25.0f);
        paint1.setStyle(Paint.Style.FILL);

        // text is only assigned in setDimensions, so no label is drawn before it has been called.
        if (this.text != null) {
            canvas.drawText(this.text, this.textX, this.textY, paint1);
        }
    }

    public void setDimensions(final int width, final int offsetY, final int leftEdge, final int splitTop, final String text) {
        this.width = width;
        this.offsetY = offsetY;
        this.leftEdge = leftEdge;
        this.rightEdge = leftEdge + width;
        // The top is shifted whenever the status bar height is nonzero; here a negative result is
        // kept rather than replaced by the raw value.
        if (getStatusBarHeight() != 0) {
            this.splitTop = splitTop - getStatusBarHeight();
        } else {
            this.splitTop = splitTop;
        }
        this.splitBottom = this.splitTop + this.offsetY;

        this.text = text;
        // The label starts 200 px left of the band's left edge with its baseline 25 px above the
        // band's top; onDraw replaces textY when the band touches the view's top.
        this.textX = this.leftEdge - 200;
        this.textY = this.splitTop - 25;

        InteractiveTutorialFrameLayout.this.invalidate();
    }
}
