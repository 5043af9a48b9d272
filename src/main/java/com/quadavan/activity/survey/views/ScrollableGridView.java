/*
 * A GridView that, while expanded (the default), measures itself at its full content height, so it
 * can sit inside a scrolling parent without scrolling internally. Calling setExpanded(false)
 * restores normal measuring.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ScrollableGridView extends GridView {

    boolean expanded = true;
    public ScrollableGridView(Context context) {
        super(context);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When expanded, measure with an effectively unbounded AT_MOST height so the grid
        // grows to fit all its items instead of scrolling internally.
        if (isExpanded()) {
            // The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two
            // to fit the remaining bits.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height in the layout params keeps the full height for later
            // layouts. The params must already be set by the parent.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }




}
