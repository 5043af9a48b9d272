/*
 * Acts on the answer to the dialog that offers to continue a stored prospect.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.utility.PreferenceStore;

/** "Continue your prospect?": yes fetches the stored prospect and opens its next step; no leaves it. */
class ProspectResumeListener implements AlertDialogHelper.AlertDialogCallback {

    final NewUserDashBoard dashBoard;

    ProspectResumeListener(NewUserDashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    @Override
    public void onPositiveClick() {
        // The id is read from the store at the moment of the click, not when the dialog appeared.
        dashBoard.fetchProspect(PreferenceStore.getString("ProspectDetails", "ProspectId"), false, null);
    }

    @Override
    public void onNegativeClick() {
    }
}
