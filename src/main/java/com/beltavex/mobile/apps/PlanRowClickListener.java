/*
 * Lets a tap anywhere on a plan column act as a click on that column's radio box.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.widget.CheckBox;

/** A tap anywhere on a plan column in the buy step chooses that plan, as its radio box does. */
class PlanRowClickListener implements View.OnClickListener {

    final ComparePlansActivity screen;
    final CheckBox radioBox;

    PlanRowClickListener(ComparePlansActivity screen, CheckBox radioBox) {
        this.screen = screen;
        this.radioBox = radioBox;
    }

    @Override
    public void onClick(View view) {
        // Only a visible box is clicked, so while the box is hidden the tap does nothing.
        // performClick toggles the box and runs its listener.
        if (radioBox.getVisibility() == View.VISIBLE)
            radioBox.performClick();
    }
}
