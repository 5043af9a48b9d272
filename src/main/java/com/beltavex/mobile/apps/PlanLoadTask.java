/*
 * Reads one city's plans on whatever thread runs this task, then hands the list to the plan screen
 * on its UI thread.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.calculator.PlanCalculator;

/** Loads the city's plans off the UI thread, then shows them in one tab per category. */
class PlanLoadTask implements Runnable {

    final PackageActivity screen;
    final int cityId;

    PlanLoadTask(PackageActivity screen, int cityId) {
        this.screen = screen;
        this.cityId = cityId;
    }

    @Override
    public void run() {
        final java.util.ArrayList plans = new PlanCalculator().getPlans(cityId);
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the UI thread just before populateTabs, so this task changes the
                // field only on that thread.
                screen.plans = plans;
                screen.populateTabs();
            }
        });
    }
}
