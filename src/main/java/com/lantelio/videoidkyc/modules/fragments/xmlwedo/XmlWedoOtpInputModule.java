package com.lantelio.videoidkyc.modules.fragments.xmlwedo;

import android.util.Base64;
import android.view.View;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.util.TimeUtil;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Offline XML, second step: the UIDAI OTP and a share code give the XML; with the consent stored
 * it is uploaded as the KYC document.
 */
public class XmlWedoOtpInputModule extends KycModule {

    private String startTime;

    @Override
    public void start(Map<String, String> moduleParams) {
        startTime = TimeUtil.getCurDateTime();
        input1Et.setHint("OTP");
        input1Et.setVisibility(View.VISIBLE);
        input2Et.setHint("Share code");
        input2Et.setVisibility(View.VISIBLE);
        showMessage(dm().getWedoConsentMsg());
        primaryBtn.setText("I agree, submit");
    }

    @Override
    protected void onPrimaryClicked() {
        String uuid = dm().getWedoUuid();
        call(dm().validateWedoOtp(uuid, input1Et.getText().toString().trim(), input2Et.getText().toString().trim()),
                xml -> call(dm().storeWedoConsent(dm().getClientCode(), dm().getRequestId(), dm().getSessionId(), uuid, "Y")
                                .andThen(dm().uploadDocument(dm().getClientCode(), dm().getRequestId(), dm().getSessionId(),
                                        dm().getUserId(), dm().getTxnId(), BaseConstants.AadhaarDocType.UIDAI_PORTAL_XML_WEDO,
                                        uuid, Base64.encodeToString(xml.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                                        null, null, startTime, TimeUtil.getCurDateTime())),
                        () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS)));
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.XML_WEDO_OTP_INPUT;
    }
}
