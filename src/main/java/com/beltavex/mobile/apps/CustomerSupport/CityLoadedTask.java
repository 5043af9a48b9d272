/*
 * Runs on the UI thread after CityLoader finishes, showing its cities in the picker and hiding the
 * progress indicator.
 */
package com.beltavex.mobile.apps.CustomerSupport;

class CityLoadedTask implements Runnable {
    final CityLoader loader;

    CityLoadedTask(CityLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.showCityPicker(loader.cities);
        loader.activity.hideProgress();
    }
}
