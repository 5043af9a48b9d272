package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow leaves the buy form. */
class NavigationClickListener3 implements View.OnClickListener {

    final BuyNowActivity screen;

    NavigationClickListener3(BuyNowActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
