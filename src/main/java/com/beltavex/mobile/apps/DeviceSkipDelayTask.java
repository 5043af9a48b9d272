package com.beltavex.mobile.apps;

import android.view.View;

/** Enables the button again shortly after a click (the screen disables it against double taps). */
class DeviceSkipDelayTask implements Runnable {

    final BuyDeviceActivity screen;
    final View view;

    DeviceSkipDelayTask(BuyDeviceActivity screen, View view) {
        this.screen = screen;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
        view.setEnabled(true);
    }
}
