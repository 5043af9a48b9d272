package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow asks, as the back key does, whether to cancel the purchase. */
class NavigationClickListener2 implements View.OnClickListener {

    final BuyDeviceActivity screen;

    NavigationClickListener2(BuyDeviceActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.showCancelDialog();
    }
}
