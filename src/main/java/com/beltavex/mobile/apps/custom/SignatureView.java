/*
 * Collects finger strokes into one Path and draws them in black, 5-pixel round strokes on white.
 * onTouchEvent extends the path and marks the pad signed; clear resets both. getBitmap renders the
 * view, background included, into a new bitmap.
 */
package com.beltavex.mobile.apps.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A pad the customer signs on with a finger; the signature is read back as a bitmap. */
public class SignatureView extends View {
    /**
     * Public and writable, so a caller can change it without touching the path; isSigned only
     * reads it.
     */
    public boolean hasSignature;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the move and up events that follow arrive
                // here.
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // Set on both move and lift, so even a bare tap (down then up) counts as signed.
                hasSignature = true;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    public void clear() {
        path.reset();
        hasSignature = false;
        invalidate();
    }

    public boolean isSigned() {
        return hasSignature;
    }

    public Bitmap getBitmap() {
        // Each side is at least 1 pixel, because creating a zero-sized bitmap throws, for example
        // before the view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
