/*
 * GraphicOverlay calls draw with its canvas, and this graphic strokes the given rectangle in white
 * with a 4-pixel outline and no fill.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** The frame the document is to be held in, drawn over the preview. */
public class RectGraphic extends GraphicOverlay.Graphic {

    private final Rect rect;
    private final Paint paint = new Paint();

    public RectGraphic(GraphicOverlay overlay, Rect rect) {
        super(overlay);
        // The Rect is kept by reference, so changes the caller makes to it show on the next draw.
        this.rect = rect;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }
}
