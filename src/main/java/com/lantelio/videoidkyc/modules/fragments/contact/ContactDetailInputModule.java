/*
 * First OTP screen. start shows the mobile and e-mail fields prefilled from the data manager,
 * hiding the one the OTP type excludes. The primary button asks the server to send the OTP to the
 * chosen channel or channels. On success it stores the type and details and loads the OTP screen
 * with this module's input params.
 */
package com.lantelio.videoidkyc.modules.fragments.contact;

import android.view.View;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.videoidkyc.ui.base.SimpleModuleFactory;
import com.lantelio.vikycapi.FlowConstants;

import io.reactivex.Completable;

import java.util.Map;

/**
 * The OTP module's first screen: the mobile number and/or e-mail address (filled from the init
 * request) that an OTP is sent to; then the OTP screen.
 */
public class ContactDetailInputModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        BaseConstants.OtpType otpType = getOtpType();
        input1Et.setHint("Mobile number");
        input1Et.setText(dm().getAutoMobileNumber());
        // The mobile field is hidden only for EMAIL and the e-mail field only for MOB_NO, so any
        // other type (BOTH) shows both.
        input1Et.setVisibility(otpType == BaseConstants.OtpType.EMAIL ? View.GONE : View.VISIBLE);
        input2Et.setHint("E-mail");
        input2Et.setText(dm().getAutoEmail());
        input2Et.setVisibility(otpType == BaseConstants.OtpType.MOB_NO ? View.GONE : View.VISIBLE);
        showMessage("An OTP will be sent to verify your contact details.");
        primaryBtn.setText("Send OTP");
    }

    private BaseConstants.OtpType getOtpType() {
        // A missing OTP type means mobile only.
        return dm().getAutoOtpType() != null ? dm().getAutoOtpType() : BaseConstants.OtpType.MOB_NO;
    }

    @Override
    protected void onPrimaryClicked() {
        BaseConstants.OtpType otpType = getOtpType();
        String mobile = input1Et.getText().toString().trim();
        String email = input2Et.getText().toString().trim();
        Completable mobileOtp = dm().generateMobileNoOtp(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), mobile);
        Completable emailOtp = dm().generateEmailOtp(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), email);
        // MOB_NO sends only the mobile request and EMAIL only the e-mail one; any other type sends
        // the mobile request and then, after it completes, the e-mail one. A mobile failure skips
        // the e-mail request.
        Completable request = otpType == BaseConstants.OtpType.MOB_NO ? mobileOtp
                : otpType == BaseConstants.OtpType.EMAIL ? emailOtp : mobileOtp.andThen(emailOtp);
        call(request, () -> {
            // The details are stored only after the server accepted them, so OtpModule's resend
            // goes to the same number and address.
            dm().setOtpType(otpType);
            dm().addMobileNumber(mobile);
            dm().setEmail(email);
            ModuleFragment otpModule = SimpleModuleFactory.getInstance()
                    .getModuleFragment(SimpleModuleFactory.FragmentCode.OTP);
            // The OTP screen gets this module's params, so it reports under the same flow entry.
            otpModule.setInParams(getInParams());
            sdkBus().loadModuleFragment.onNext(otpModule);
        });
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.OTP;
    }
}
