/*
 * Second OTP screen. start clears and shows one OTP field plus a Resend button. Verify asks the
 * server to validate the code and finishes with success only on a true reply; otherwise the screen
 * stays for another try. Resend uses the type, number and address that ContactDetailInputModule
 * stored. Back reloads the contact screen instead of the flow's previous module.
 */
package com.lantelio.videoidkyc.modules.fragments.contact;

import android.view.View;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.videoidkyc.ui.base.SimpleModuleFactory;
import com.lantelio.vikycapi.FlowConstants;

import io.reactivex.Completable;

import java.util.Map;

/** Checks the OTP sent by ContactDetailInputModule; it can be sent again. */
public class OtpModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        input1Et.setHint("OTP");
        input1Et.setText("");
        input1Et.setVisibility(View.VISIBLE);
        showMessage("Enter the OTP you received.");
        primaryBtn.setText("Verify");
        secondaryBtn.setText("Resend OTP");
        secondaryBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPrimaryClicked() {
        // A false reply keeps the screen open with a message; a failed call shows the error
        // through onCallFailed.
        call(dm().validateOtp(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(),
                input1Et.getText().toString().trim()), valid -> {
            if (valid) {
                finishModule(FlowModule.FlowModuleResult.Status.SUCCESS);
            } else {
                showMessage("Invalid OTP.");
            }
        });
    }

    @Override
    protected void onSecondaryClicked() {
        Completable mobileOtp = dm().resendMobileOtp(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), dm().getMobileNumber());
        Completable emailOtp = dm().resendEmailOtp(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), dm().getEmail());
        // EMAIL resends by e-mail and BOTH by mobile then e-mail; any other or missing type
        // resends by mobile only.
        BaseConstants.OtpType otpType = dm().getOtpType();
        call(otpType == BaseConstants.OtpType.EMAIL ? emailOtp
                        : otpType == BaseConstants.OtpType.BOTH ? mobileOtp.andThen(emailOtp) : mobileOtp,
                () -> showMessage("OTP sent again."));
    }

    /** Back goes to the contact details. */
    @Override
    public boolean onBackPressed() {
        // Builds a fresh contact screen from the factory, which start prefills again from the data
        // manager.
        sdkBus().loadModuleFragment.onNext(SimpleModuleFactory.getInstance()
                .getModuleFragment(SimpleModuleFactory.FragmentCode.CONTACT_DETAIL_INPUT));
        return true;
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.OTP;
    }
}
