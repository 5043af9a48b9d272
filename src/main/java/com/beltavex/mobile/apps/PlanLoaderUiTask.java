/*
 * UI-thread step after PlanLoader: hides progress, shows the found plan, then starts loading its
 * packages.
 */
package com.beltavex.mobile.apps;

class PlanLoaderUiTask implements Runnable {

    final PlanLoader loader;

    PlanLoaderUiTask(PlanLoader loader) {
        this.loader = loader;

    }

    public void run() {
        loader.details.hideProgress();
        loader.details.showPackage(loader.plan);
        loader.details.loadPackages(loader.plan);
    }
}
