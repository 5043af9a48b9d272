/*
 * Builds the rounded, raised card used as an overlay. createCardView makes a plain CardView as
 * wide as its parent and a fixed fraction of the screen tall, then sets its corner radius and
 * elevation from the SDK's dimension resources.
 */
package com.beltavex.wifianalyser.sdk.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.beltavex.wifianalyser.sdk.R;

public class CustomView extends CardView {

    public CustomView(Context context) {
        super(context);
        init(context, null);
    }

    public static CardView createCardView(Context context) {
        // Height is 80% of the display height, cut down to whole pixels: 2000 px gives 1600, and
        // 1999 px gives 1599 (1599.2 truncated).
        int desiredHeightPx = calculateDimensionInPx(context, 0.8f, true);
        CardView overlayCard = new CardView(context);
        // Width fills the parent, but height is a fixed pixel count taken once, so it does not
        // follow later rotation or display changes.
        FrameLayout.LayoutParams overlayCardLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, desiredHeightPx);
        overlayCard.setLayoutParams(overlayCardLayoutParams);
        overlayCard.setRadius(context.getResources().getDimension(com.beltavex.wifianalyser.sdk.R.dimen.act_wa_24dp));
        overlayCard.setCardElevation(context.getResources().getDimension(com.beltavex.wifianalyser.sdk.R.dimen.act_wa_5dp));
        return overlayCard;
    }

    private static int calculateDimensionInPx(Context context, float percentage, boolean isHeight) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenDimension = isHeight ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        return (int) (screenDimension * percentage);
    }

    private void init(Context context, AttributeSet attrs) {}
}
