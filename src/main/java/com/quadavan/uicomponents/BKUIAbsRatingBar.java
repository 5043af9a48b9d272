package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.quadavan.activity.survey.ScreenMetrics;

/**
 * Base for five-item rating views. Subclasses draw each item and supply the item width that maps
 * touches to a rating.
 */
public abstract class BKUIAbsRatingBar extends View {
    protected float rating;
    protected Rect srcRect;
    protected Rect dstRect;
    private float stepSize = 1f;
    private OnRatingBarChangeListener ratingChangeListener;

    public BKUIAbsRatingBar(Context context) {
        super(context);
        rating = getDefaultOption();
    }

    /**
     * Values above 5 are clamped to 5. Lower values, including negatives, are kept. The listener
     * fires even when the value is unchanged.
     */
    void applyRating(float rating, boolean fromUser) {
        if (rating >= 5.0f)
            rating = 5.0f;
        this.rating = rating;
        invalidate();
        notifyRatingChanged(fromUser);
    }


    public float getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i=0; i<5; i++) {
            drawRatingItem(canvas, i, rating);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            float touchPositionX = event.getX();
            float newRating = calculateRatingFromTouch(touchPositionX);
            // Maps the touch to a whole rating from 1 to 5. Example: item width 100, no padding or
            // spacing, x=250 gives 2.5 and rating 3. Only x at or before the left padding gives 0,
            // which becomes the default.
            newRating = newRating > 0 ? (int) (newRating + 1) : getDefaultOption();


            if (newRating != rating) {
                applyRating(newRating,true);
            }
        }
        // Consumes every event so that DOWN is claimed and the MOVE and UP events that follow are
        // delivered here.
        return true;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    public void setRating(float rating) {
        applyRating(rating, false);
    }
    void notifyRatingChanged(boolean fromUser) {
        if (ratingChangeListener != null) {
            ratingChangeListener.onRatingChanged(this, getRating(), fromUser);
        }
    }


    private float calculateRatingFromTouch(float touchPositionX) {
        int size = ScreenMetrics.getDensityFontSize(getContext()) / 2;
        // Each item takes its width plus the spacing after it, so a touch maps to the item drawn
        // under it. The cap at 4.0 keeps the top rating at 5.
        float width = Math.max((touchPositionX - getPaddingLeft()) / (getRatingDrawableWidth() + getRatingItemSpacing()), 0.0f);
        return Math.min(width, 4.0f);
    }

    protected abstract void drawRatingItem(Canvas canvas, int i, float rating);

    protected int getDefaultOption() {
        return 0;
    }

    protected abstract int getRatingDrawableHeight();

    protected abstract int getRatingDrawableWidth();

    protected int getRatingItemSpacing() {
        return 0;
    }

    public interface OnRatingBarChangeListener {
        public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser);
    }
}
