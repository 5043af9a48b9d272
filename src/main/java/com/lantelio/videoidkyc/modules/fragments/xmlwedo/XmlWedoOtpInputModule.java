/*
 * Second step of the offline XML route. The OTP and share code are checked against the stored
 * session, and the service's XML reply comes back as a string. The consent is then stored and the
 * XML uploaded as the KYC document. The module finishes only after all three calls succeed; any
 * failure shows its message and leaves the screen up for a retry.
 */
package com.lantelio.videoidkyc.modules.fragments.xmlwedo;

import android.util.Base64;
import android.view.View;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Offline XML, second step: the UIDAI OTP and a share code give the XML; with the consent stored
 * it is uploaded as the KYC document.
 */
public class XmlWedoOtpInputModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        input1Et.setHint("OTP");
        input1Et.setVisibility(View.VISIBLE);
        input2Et.setHint("Share code");
        input2Et.setVisibility(View.VISIBLE);
        showMessage(dm().getWedoConsentMsg());
        primaryBtn.setText("I agree, submit");
    }

    @Override
    protected void onPrimaryClicked() {
        // The uuid and share code are read once and reused in the nested calls, so later edits to
        // the fields do not change them.
        String uuid = dm().getWedoUuid();
        String shareCode = input2Et.getText().toString().trim();
        // The second call starts from the first call's reply and joins the same disposables.
        // andThen starts the upload only after the consent is stored.
        call(dm().validateWedoOtp(uuid, input1Et.getText().toString().trim(), shareCode),
                xml -> call(dm().storeWedoConsent(dm().getClientCode(), dm().getSessionId(), dm().getUserId(), uuid, dm().getWedoConsentMsg())
                                .andThen(dm().uploadDocument(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(),
                                        dm().getUserId(), dm().getTxnId(), BaseConstants.AadhaarDocType.UIDAI_PORTAL_XML_WEDO,
                                        Base64.encodeToString(xml.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), shareCode,
                                        "XML", "offline_kyc.xml", dm().getMobileNumber(), dm().getEmail())),
                        () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS)));
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.XML_WEDO_OTP_INPUT;
    }
}
