/*
 * Handles taps on the Next button of the location screen. It briefly disables the button and
 * rejects an empty or offline address text. It then captures the map's camera centre and the shown
 * address as an AddressResult, shows the loader, and hands the city check to SubmitRunnable on a
 * new thread.
 */
package com.beltavex.mobile.apps;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.beltavex.mobile.apps.analytics.ScreenTracker;
import com.beltavex.mobile.apps.models.AddressResult;

/**
 * This class listens to the next button events.
 */

class NextButtonListener implements View.OnClickListener {

    final UpdateLocation location;

    NextButtonListener(UpdateLocation location) {

        this.location = location;
    }

    @Override
    public void onClick(final View view) {

        // Blocks repeat taps for 200 ms. The Handler below re-enables the view on the looper of
        // the thread that handled the click.
        view.setClickable(false);
        view.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
                view.setEnabled(true);
            }
        }, 200);

        ScreenTracker.trackEvent("NextButton", "ContinueBuyingPlan", "BuyPlanNext");

        // The offline text is the exact string reverseGeocode writes when there is no network, so
        // it must never be submitted as an address.
        if (TextUtils.isEmpty(location.addressView.getText()) ||

                (location.addressView.getText().toString().equalsIgnoreCase("Please check your internet connection"))) {

            location.dialogHelper.showAlert("Error in location detection.", "Alert", "OK", "");

            return;
        }


        AddressResult address = new AddressResult();

        address.address = location.addressView.getText().toString();

        // The submitted point is the camera centre, which is the same point reverseGeocode
        // resolved after the last drag.
        address.latitude = location.map.getCameraPosition().target.latitude;

        address.longitude = location.map.getCameraPosition().target.longitude;

        location.showLoader();

        new Thread(new SubmitRunnable(this, address)).start();
    }
}
