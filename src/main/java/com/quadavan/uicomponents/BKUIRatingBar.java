/*
 * Star rating bar that draws five slots side by side with no spacing, using a rated and an unrated
 * bitmap. A slot can be split so that its left part shows rated and its right part unrated.
 * srcRect and dstRect are created once in the constructor and reset for each split slot. Touches
 * handled by the base class produce whole ratings from 1 to 5, so split slots appear only when
 * setRating is given a fraction. The base default of 0 draws every slot unrated.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BKUIRatingBar extends BKUIAbsRatingBar {
    private final Bitmap ratedBitmap;
    private final Bitmap unratedBitmap;

    public BKUIRatingBar(Context context, Bitmap ratedStar, Bitmap unratedStar) {
        super(context);
        ratedBitmap = ratedStar;
        unratedBitmap = unratedStar;
        srcRect = new Rect(0, 0, ratedStar.getWidth(), ratedStar.getHeight());
        dstRect = new Rect(srcRect);
    }

    private Bitmap getRatedStar() {
        return ratedBitmap;
    }

    @Override
    protected void drawRatingItem(Canvas canvas, int index, float rating) {
        Bitmap ratedStar = getRatedStar();
        float condition = index;
        // Slots lying wholly below the rating are fully rated. For rating 3.4, indices 0, 1 and 2
        // pass (1, 2 and 3 are all below 3.4), and index 3 falls through with a remainder of 0.4.
        if (condition + 1.0f < rating) {
            canvas.drawBitmap(ratedStar, index * (ratedStar.getWidth()), 0.0f, null);
        } else {
            float partialRating = rating - condition;
            // Only the slot that holds the rating's fractional end is split. A whole rating such
            // as 3 reaches this point at index 2 with a remainder of 1.0, giving a full rated left
            // part and no right part. Index 3 then gets a remainder of 0 and goes to the unrated
            // branch.
            if (partialRating > 0.0f && partialRating <= 1.0f) {
                int starWidth = ratedStar.getWidth();
                int starHeight = ratedStar.getHeight();
                // With a 50 px star and a remainder of 0.4, the left part is 20 rated px and the
                // right part 30 unrated px. The cast truncates, so 0.01 gives 0 and the whole slot
                // comes from the unrated bitmap.
                int leftWidth = (int) (ratedStar.getWidth() * partialRating);
                int rightWidth = starWidth - leftWidth;
                int leftX = index * starWidth;
                if (leftWidth > 0) {
                    srcRect.set(0, 0, leftWidth, ratedStar.getHeight());
                    dstRect.set(leftX, 0, leftX + leftWidth, ratedStar.getHeight());
                    canvas.drawBitmap(ratedBitmap, this.srcRect, this.dstRect, null);
                }
                if (rightWidth > 0) {
                    // The right part is cut from the same columns of the unrated bitmap, so the
                    // two parts meet at one seam when both bitmaps are the same size.
                    srcRect.set(leftWidth, 0, leftWidth+rightWidth, unratedBitmap.getHeight());
                    int rightX = leftX + leftWidth;
                    dstRect.set(rightX, 0, rightX+rightWidth, unratedBitmap.getHeight());
                    canvas.drawBitmap(unratedBitmap, this.srcRect, this.dstRect, null);
                }
            } else {
                // Rated slots are placed using the rated bitmap's width and unrated slots using
                // the unrated one's, so the slots line up only when both bitmaps are equally wide.
                canvas.drawBitmap(unratedBitmap, index * (unratedBitmap.getWidth()), 0.0f, null);
            }
        }
    }

    @Override
    protected int getRatingDrawableHeight() {
        return unratedBitmap.getHeight();
    }

    @Override
    protected int getRatingDrawableWidth() {
        return unratedBitmap.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = getRatingDrawableWidth() * 5;
        int measuredHeight = getRatingDrawableHeight();
        setMeasuredDimension(resolveSizeAndState(i, widthMeasureSpec, 0), resolveSizeAndState(measuredHeight, heightMeasureSpec, 0));
    }
}
