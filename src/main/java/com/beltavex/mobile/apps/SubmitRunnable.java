/*
 * Background half of the Next button. It checks on a worker thread whether the chosen coordinates
 * fall inside a city known to CityLocator. It then posts either the submit step or the no-service
 * alert to the UI thread, followed by hiding the loader.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.models.AddressResult;
import com.beltavex.mobile.apps.models.CityInfo;
import com.beltavex.mobile.apps.plans.CityLocator;

class SubmitRunnable implements Runnable {

    final NextButtonListener listener;

    final AddressResult address;

    SubmitRunnable(NextButtonListener listener, AddressResult address) {
        this.listener = listener;
        this.address = address;
    }

    @Override
    public void run() {

        boolean couldLocate = new CityLocator().findCity(address.latitude, address.longitude) != null;

        if (couldLocate) {
            // Re-reads the intent's city before the submit is queued, so the screen's cityInfo
            // matches what was passed in.
            listener.location.cityInfo= (CityInfo)listener.location.getIntent().getExtras().getSerializable("CityName");
            listener.location.runOnUiThread(new ApplyAddressRunnable(this));
        } else {

            listener.location.runOnUiThread(new NoServiceRunnable(this));

        }

        // Posted after both branches, so the loader is hidden either way; runOnUiThread queues it
        // behind the earlier post.
        listener.location.runOnUiThread(new HideProgressRunnable(this));
    }
}
