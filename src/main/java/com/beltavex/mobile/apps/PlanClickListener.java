/*
 * Opens the plan list for the buy screen's city, passing the current plan, so that a different
 * plan can be chosen.
 */
package com.beltavex.mobile.apps;

import android.content.Intent;
import android.view.View;

/** Change plan: the city's plans to pick another one (request 555 brings it back). */
class PlanClickListener implements View.OnClickListener {

    final BuyNowActivity screen;

    PlanClickListener(BuyNowActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(screen, PackageActivity.class);
        intent.putExtra("From", false);
        intent.putExtra("CityName", screen.cityName);
        intent.putExtra("SelectedPlan", screen.selectedPlan);
        // The answer comes back to the buy screen's onActivityResult under request code 555.
        screen.startActivityForResult(intent, 555);
    }
}
