package com.quadavan.inbox;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of the inbox views: text sizes in sp, paddings in pixels for the screen's density.
 */
public class Dimens {

    private final Context context;

    public Dimens(Context context) {
        this.context = context;
    }

    private int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float getSmallTextSize() {
        return 14f;
    }

    public float getLargeTextSize() {
        return 18f;
    }

    public int getHorizontalPadding() {
        return px(16);
    }

    public int getVerticalPadding() {
        return px(8);
    }

    public int getPopupPadding() {
        return px(12);
    }

    public int getRowPadding() {
        return px(10);
    }
}
