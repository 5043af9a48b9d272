/*
 * The step is read from the bottom button's label. While the label is the buy string, back calls
 * refreshPlanList(false) to return to comparing; any other label finishes the screen.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** Back from the buy step returns to the compare step; from the compare step it closes the screen. */
class CompareBackClickListener implements View.OnClickListener {

    final ComparePlansActivity screen;

    CompareBackClickListener(ComparePlansActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (screen.getString(R.string.buy).contentEquals(screen.compareBuyButton.getText()))
            screen.refreshPlanList(false);
        else
            screen.finish();
    }
}
