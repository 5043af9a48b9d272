/*
 * A bare FrameLayout subclass with only a context constructor and no added behaviour.
 */
package com.quadavan.activity.screenTips;

import android.content.Context;
import android.widget.FrameLayout;

public class TipLayout extends FrameLayout {

    public TipLayout(Context context) {
        super(context);

    }
}
