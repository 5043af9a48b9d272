/*
 * Shows the consent message and, on the primary button, stores that consent on the server before
 * finishing the module with success.
 */
package com.lantelio.videoidkyc.modules.fragments.kycstart;

import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/** The steps ahead and the client's consent message; starting stores the consent. */
public class KycStartStepsModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        showMessage(dm().getConsentMessage());
        primaryBtn.setText("I agree, start");
    }

    @Override
    protected void onPrimaryClicked() {
        // The stored consent is the same text shown on screen. The module finishes only after the
        // server accepts it; a failure leaves the screen and its error message up for a retry.
        call(dm().storeKycConsent(dm().getClientCode(), dm().getSessionId(), dm().getUserId(), dm().getConsentMessage()),
                () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS));
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.KYC_START_STEPS;
    }
}
