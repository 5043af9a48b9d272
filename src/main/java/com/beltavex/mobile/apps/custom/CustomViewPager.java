/*
 * A ViewPager whose swipe paging can be switched off: when blockScroll is true, canScroll claims
 * every child can scroll, otherwise the stock ViewPager check decides.
 */
package com.beltavex.mobile.apps.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Package-private and never written in this class, so paging behaves normally until other code
     * sets it.
     */
    boolean blockScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting a scrollable child keeps the pager from taking over the drag
        if(blockScroll){
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }
}
