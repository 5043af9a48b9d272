/*
 * A Button whose background is a GradientDrawable with 10-pixel corners. setBackgroundColor is
 * overridden to recolor that shape and install it again, so any color set later keeps the rounded
 * corners. Each constructor calls initShape right after super.
 */
package com.quadavan.baseclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundedButton extends Button {

    private GradientDrawable shapeDrawable;

    public RoundedButton(Context context) {
        super(context);
        initShape();
    }

    private void initShape() {
        shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius(10);

        // Goes through the override below, so the button starts with a transparent rounded shape.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Relies on initShape having assigned shapeDrawable; if this ran before that,
        // shapeDrawable would be null.
        shapeDrawable.setColor(color);

        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(shapeDrawable);
        } else {
            this.setBackgroundDrawable(shapeDrawable);
        }
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape();
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape();
    }

}
