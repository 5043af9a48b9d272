/*
 * Draws a set of shapes over the camera preview and supplies the scale and mirroring that map
 * preview coordinates onto the view. Callers set the preview dimensions and facing with
 * setCameraInfo and fill the set with add or clear. All three guard shared state with one lock and
 * request a redraw with postInvalidate, which may be called off the UI thread. onDraw recomputes
 * the scale factors from the canvas size and then asks each Graphic to draw, and Graphic
 * subclasses read those factors through scaleY and translateX.
 */
package com.zennetia.android.sdk.scanid.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object lock = new Object();
    /**
     * A HashSet, so the draw order is unspecified and adding a graphic equal to one already
     * present keeps a single copy.
     */
    private Set<T> graphics = new HashSet<>();
    private int previewHeight;
    private int previewWidth;
    private float widthScale = 1.0F;
    private float heightScale = 1.0F;
    private int facing = 0;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public final void clear() {
        synchronized (lock) {
            graphics.clear();
        }

        postInvalidate();
    }

    public final void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {

            // While either preview dimension is zero the scales keep their last values, which are
            // 1.0 before any camera info. Example: a 1080x1920 canvas over a 720x1280 preview
            // gives 1.5 for both.
            if (previewHeight != 0 && previewWidth != 0) {
                widthScale = (float) canvas.getWidth() / (float) previewWidth;
                heightScale = (float) canvas.getHeight() / (float) previewHeight;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(canvas.getWidth());
                sb2.append(" X ");
                sb2.append(canvas.getHeight());
                sb2.append(", ");
                sb2.append(previewWidth);
                sb2.append(" X ");
                sb2.append(previewHeight);
                sb2.append(", ");
                sb2.append(widthScale);
                sb2.append(" X ");
                sb2.append(heightScale);
            }

            for (Graphic graphic : this.graphics) {
                graphic.draw(canvas);
            }
        }
    }

    public final void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }

        postInvalidate();

    }

    public abstract static class Graphic {
        GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        private float scaleX(float horizontal) {
            return horizontal * overlay.widthScale;
        }

        public final float scaleY(float vertical) {
            return vertical * overlay.heightScale;
        }

        /**
         * With facing 1 the scaled x is measured from the right edge: x 100 at scale 1.5 on a
         * 1080-wide view maps to 1080-150=930. Any other facing returns the scaled x unchanged.
         */
        public final float translateX(float x) {
            // mirrored horizontally when facing is 1
            if (overlay.facing == 1) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

    }

}
