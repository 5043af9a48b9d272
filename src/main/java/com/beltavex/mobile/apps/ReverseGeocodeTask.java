/*
 * Turns a position into an address on the running thread. If one is found, it puts the address
 * into the location screen's address field on the UI thread.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.utility.AddressHelper;

/** Looks up the address at a position (off the main thread) and shows it on the location screen. */
class ReverseGeocodeTask implements Runnable {

    final SelectLocationActivity screen;
    final double latitude;
    final double longitude;

    ReverseGeocodeTask(SelectLocationActivity screen, double latitude, double longitude) {
        this.screen = screen;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        final String address = new AddressHelper().getAddress(screen, latitude, longitude);
        // A null address skips the UI post, so the field keeps its previous text.
        if (address != null) {
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screen.addressText.setText(address);
                }
            });
        }
    }
}
