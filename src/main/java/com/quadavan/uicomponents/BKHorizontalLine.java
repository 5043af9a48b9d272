/*
 * Plain View with the three standard constructors and no drawing or sizing of its own, so its look
 * comes from its background, attributes and layout params.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BKHorizontalLine extends View {


    public BKHorizontalLine(Context context) {
        super(context);
    }

    public BKHorizontalLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKHorizontalLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
