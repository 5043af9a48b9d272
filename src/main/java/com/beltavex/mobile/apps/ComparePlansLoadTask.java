/*
 * Runnable for a background thread. It fetches the plans for the screen's city id and plansType
 * from PlanCalculator. On the UI thread it then stores them in screen.plans, adds the header strip
 * and draws the list in compare mode.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.calculator.PlanCalculator;

/** Loads the city's plans of the asked type off the UI thread, then lists them for comparison. */
class ComparePlansLoadTask implements Runnable {

    final ComparePlansActivity screen;

    ComparePlansLoadTask(ComparePlansActivity screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        final java.util.ArrayList plans = new PlanCalculator().getPlans(screen.city.cityId, screen.plansType);
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen.plans = plans;
                screen.addHeaderStrip();
                screen.refreshPlanList(false);
            }
        });
    }
}
