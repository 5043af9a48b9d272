/*
 * Five-emoji rating bar built on BKUIAbsRatingBar. Slot i draws bitmap i from either the active or
 * the inactive list. Slots are laid out left to right with one density font size between them, the
 * same item width and spacing the base class uses to map touches to ratings. Both lists need at
 * least five bitmaps. The default rating of -1 matches no slot, so the bar starts with every emoji
 * inactive, and choosing rating k then lights only emoji k.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quadavan.activity.survey.ScreenMetrics;

import java.util.List;

public class BKUIEmojiBar extends BKUIAbsRatingBar {
    private final List<Bitmap> inactiveEmojis;
    private final List<Bitmap> activeEmojis;

    public BKUIEmojiBar(Context context, List<Bitmap> activeEmojis, List<Bitmap> inactiveEmojis) {
        super(context);
        this.inactiveEmojis = inactiveEmojis;
        this.activeEmojis = activeEmojis;
    }

    @Override
    protected void drawRatingItem(Canvas canvas, int index, float rating) {
        Bitmap inactiveEmoji;
        // A rating of exactly 0 shows every emoji as active. Touch never yields 0 here because the
        // default is -1, so this state comes only from setRating(0).
        if (rating == 0.0f) {
            inactiveEmoji = activeEmojis.get(index);
        } else {
            // Only the slot whose number equals the rating is active, so rating 3 lights index 2
            // and leaves the other four inactive.
            inactiveEmoji = index + 1.0f == rating ? activeEmojis.get(index) : inactiveEmojis.get(index);
        }
        // x = index * (bitmap width + spacing); with a 60 px bitmap and 20 px spacing, index 2 is
        // drawn at 160.
        canvas.drawBitmap(inactiveEmoji, (inactiveEmoji.getWidth() * index) + (index * ScreenMetrics.getDensityFontSize(getContext())), 0.0f, null);
    }

    @Override
    protected int getRatingDrawableHeight() {
        return activeEmojis.get(0).getWidth();
    }

    @Override
    protected int getRatingDrawableWidth() {
        return activeEmojis.get(0).getWidth();
    }

    @Override
    protected int getRatingItemSpacing() {
        return ScreenMetrics.getDensityFontSize(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Five items and four gaps: 60 px items with 20 px spacing need 300 + 80 = 380 px before
        // the parent's constraints are applied.
        int iconWidth = getRatingDrawableWidth() * 5;
        int iconSpacing = ScreenMetrics.getDensityFontSize(getContext()) * (5 - 1);
        int i = iconWidth + iconSpacing;
        int measuredHeight = getRatingDrawableHeight();
        setMeasuredDimension(resolveSizeAndState(i, widthMeasureSpec, 0), resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
    }

    @Override
    protected int getDefaultOption() {
        return -1;
    }
}
