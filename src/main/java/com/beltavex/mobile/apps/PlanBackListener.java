/*
 * Closes the plan list from the toolbar's back arrow. This listener sets no result.
 */
package com.beltavex.mobile.apps;

import android.view.View;

/** The toolbar's back arrow closes the plans without a choice. */
class PlanBackListener implements View.OnClickListener {

    final PackageActivity screen;

    PlanBackListener(PackageActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
