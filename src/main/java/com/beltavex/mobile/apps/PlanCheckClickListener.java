/*
 * Copies the state of a plan's comparison checkbox into the plan object on each click.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.widget.CheckBox;

import com.beltavex.mobile.apps.model.Plan;

/** Ticking a plan's box marks it for comparison. */
class PlanCheckClickListener implements View.OnClickListener {

    final ComparePlansActivity screen;
    final CheckBox box;
    final Plan plan;

    PlanCheckClickListener(ComparePlansActivity screen, CheckBox box, Plan plan) {
        this.screen = screen;
        this.box = box;
        this.plan = plan;
    }

    @Override
    public void onClick(View view) {
        // Read after the click has already toggled the box, so the flag matches what the user now
        // sees.
        plan.selectedForCompare = box.isChecked();
    }
}
