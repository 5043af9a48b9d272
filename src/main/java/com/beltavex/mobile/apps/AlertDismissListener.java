/*
 * Closes the location screen when the user taps the positive button of the alert shown for a
 * geo-tag result. The negative button does nothing.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.analytics.AlertDialogHelper;

class AlertDismissListener implements AlertDialogHelper.DialogCallback {

    final LocationResultRunnable resultRunnable;


    AlertDismissListener(LocationResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onPositiveClick(int viewId,Object data) {
        resultRunnable.locationCheck.location.finish();
    }

    @Override
    public void onNegativeClick(int viewId,Object data) {}
}
