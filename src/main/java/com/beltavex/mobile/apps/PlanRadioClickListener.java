/*
 * Forwards a click on a plan's radio box in the buy step to the compare screen, which selects that
 * plan.
 */
package com.beltavex.mobile.apps;

import android.view.View;
import android.widget.CheckBox;

import com.beltavex.mobile.apps.model.Plan;

/** The radio box of the buy step: the plan becomes the only one chosen to buy. */
class PlanRadioClickListener implements View.OnClickListener {

    final ComparePlansActivity screen;
    final Plan plan;
    final CheckBox radioBox;

    PlanRadioClickListener(ComparePlansActivity screen, Plan plan, CheckBox radioBox) {
        this.screen = screen;
        this.plan = plan;
        this.radioBox = radioBox;
    }

    @Override
    public void onClick(View view) {
        // The choice is left entirely to selectPlan, and the box's checked state is not read here.
        screen.selectPlan(plan);
    }
}
