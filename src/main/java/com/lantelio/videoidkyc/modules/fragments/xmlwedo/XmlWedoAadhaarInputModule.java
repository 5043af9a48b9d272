/*
 * First step of the offline XML route. start shows the Aadhaar number and captcha fields and opens
 * a session whose reply holds a uuid and a captcha. The uuid is stored for the captcha refresh,
 * for the submit and for the next module. Get OTP submits the number and captcha text and finishes
 * with success when the service accepts them.
 */
package com.lantelio.videoidkyc.modules.fragments.xmlwedo;

import android.view.View;

import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/**
 * Offline XML through the assisted API, first step: a session (uuid) and its captcha, then the
 * Aadhaar number and the captcha text are entered; the UIDAI sends an OTP.
 */
public class XmlWedoAadhaarInputModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        input1Et.setHint("Aadhaar number");
        input1Et.setVisibility(View.VISIBLE);
        input2Et.setHint("Captcha");
        input2Et.setVisibility(View.VISIBLE);
        primaryBtn.setText("Get OTP");
        secondaryBtn.setText("New captcha");
        secondaryBtn.setVisibility(View.VISIBLE);
        // The pair's first value is the session uuid and its second the captcha text to show.
        call(dm().initWedo(), uuidCaptcha -> {
            dm().setWedoUuid(uuidCaptcha.first);
            showCaptcha(uuidCaptcha.second);
        });
    }

    private void showCaptcha(String captcha) {
        showMessage("Captcha: " + captcha);
    }

    @Override
    protected void onSecondaryClicked() {
        // Refreshes the captcha within the same stored session.
        call(dm().getNewWedoCaptcha(dm().getWedoUuid()), this::showCaptcha);
    }

    @Override
    protected void onPrimaryClicked() {
        // The trimmed number and captcha are sent under the stored uuid; the request type is
        // passed as the fixed text "OTP".
        call(dm().enterWedoInfo(dm().getWedoUuid(), input1Et.getText().toString().trim(),
                input2Et.getText().toString().trim(), "OTP"),
                () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS));
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.XML_WEDO_AADHAAR_INPUT;
    }
}
