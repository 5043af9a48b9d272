/*
 * Handles the prospect-details call made for a feasibility notice. It hides the dashboard's
 * progress, then either opens the device purchase screen or shows the server's message. Transport
 * failures go to the dashboard's shared error handler.
 */
package com.beltavex.mobile.apps;

import com.beltavex.mobile.apps.model.ProspectDetails;
import com.beltavex.mobile.apps.model.ServiceResponse;
import com.beltavex.mobile.apps.webaccess.WebCallback;
import com.beltavex.mobile.apps.webaccess.WebServiceType;

/**
 * The prospect fetched for a feasibility notification: the device screen opens when the notice
 * says feasible (see openBuyDevice); a failed fetch shows the server's message.
 */
class FeasibilityResponseListener implements WebCallback {

    final NewUserDashBoard dashBoard;
    /**
     * Passed unchanged to openBuyDevice with the fetched prospect.
     */
    final String isFeasibility;

    FeasibilityResponseListener(NewUserDashBoard dashBoard, String isFeasibility) {
        this.dashBoard = dashBoard;
        this.isFeasibility = isFeasibility;
    }

    @Override
    public void onStart(WebServiceType serviceType) {
    }

    @Override
    public void onResponse(ServiceResponse response, WebServiceType serviceType) {
        dashBoard.hideProgress();
        // The screen opens only when the status is 200 and the data is a ProspectDetails. Any
        // other reply, including 200 with other data, shows response.message in an alert.
        if (response.statusCode == 200 && response.data instanceof ProspectDetails)
            dashBoard.openBuyDevice((ProspectDetails) response.data, isFeasibility);
        else
            AlertDialogHelper.showAlert(response.message, "Alert", "OK", "");
    }

    /**
     * On failure the dashboard's progress is not hidden here; only onWebServiceError is called.
     */
    @Override
    public void onFailure(WebServiceType serviceType) {
        dashBoard.onWebServiceError(serviceType);
    }

    @Override
    public void onProgress(int progress, WebServiceType serviceType) {
    }
}
