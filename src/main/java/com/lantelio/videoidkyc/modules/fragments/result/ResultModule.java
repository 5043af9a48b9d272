/*
 * Final screen, chosen by the stored KYC result. start shows either the fatal message with a Close
 * button or the submitted text with Done. The primary button reads the result again: a fatal
 * result closes the SDK with the stored code and message, and anything else marks the transaction
 * successful on the server before finishing.
 */
package com.lantelio.videoidkyc.modules.fragments.result;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/**
 * The last screen: a fatal error is shown and closes the SDK with its code; otherwise the
 * transaction is marked successful and the flow ends.
 */
public class ResultModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        // Only FATAL gets the error screen; any other result, including none, shows the submitted
        // text.
        if (dm().getKycResult() == BaseConstants.KycResult.FATAL) {
            showMessage(dm().getKycResultMessage() != null ? dm().getKycResultMessage()
                    : BaseConstants.DEFAULT_ERROR_MESSAGE);
            primaryBtn.setText("Close");
        } else {
            showMessage("Your KYC details have been submitted.");
            primaryBtn.setText("Done");
        }
    }

    @Override
    protected void onPrimaryClicked() {
        if (dm().getKycResult() == BaseConstants.KycResult.FATAL) {
            // No server call is made on a fatal result.
            closeSdk(dm().getKycResultCode(), dm().getKycResultMessage());
            return;
        }
        // The success result is set locally only after the server confirms. A failure shows the
        // error and leaves Done available for a retry.
        call(dm().markTxnSuccessful(dm().getLocation(), dm().getClientCode(), dm().getApiKey(),
                dm().getSessionId(), dm().getUserId(), dm().getTxnId()), () -> {
            dm().setKycResult(BaseConstants.KycResult.SUCCESS);
            finishModule(FlowModule.FlowModuleResult.Status.SUCCESS);
        });
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the base class it posts nothing, so the flow is never asked to step back from
        // this screen.
        return false;
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.RESULT;
    }
}
