/*
 * Uses the bottom button's label as the step flag it shares with CompareBackClickListener. Any
 * label other than the buy string means comparing: fewer than two ticked plans gives a toast, and
 * otherwise refreshPlanList(true) switches to buying. In the buy step, the first plan marked
 * selectedToBuy starts BuyNowActivity with that plan and the city.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.beltavex.mobile.apps.model.Location;
import com.beltavex.mobile.apps.model.Plan;

/**
 * The bottom button: in the compare step it shows the ticked plans (at least two) to choose from;
 * in the buy step it takes the chosen plan on to buying a connection.
 */
class CompareBuyClickListener implements View.OnClickListener {

    final ComparePlansActivity screen;

    CompareBuyClickListener(ComparePlansActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (!screen.getString(R.string.buy).contentEquals(screen.compareBuyButton.getText())) {
            if (screen.countSelectedPlans() < 2)
                Toast.makeText(screen, R.string.select_two_plans, Toast.LENGTH_SHORT).show();
            else
                screen.refreshPlanList(true);
            return;
        }
        // Only the first marked plan is taken; the return stops the loop after one start, so the
        // toast below shows only when no plan is marked.
        for (Object item : screen.plans) {
            Plan plan = (Plan) item;
            if (plan.selectedToBuy) {
                Intent intent = new Intent(screen, BuyNowActivity.class);
                intent.putExtra("SelectedPlan", plan);
                intent.putExtra("CityName", screen.city);
                // No place is picked on this screen: the form reads an empty one, and the user types the address.
                intent.putExtra("SelectedLocation", new Location());
                screen.startActivity(intent);
                return;
            }
        }
        Toast.makeText(screen, R.string.select_plan_to_buy, Toast.LENGTH_SHORT).show();
    }
}
