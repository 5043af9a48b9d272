/*
 * Review screen. start shows the name and date-of-birth fields, then fetches the session's KYC
 * data and fills them from it; gender and address are only displayed. Confirm sends the possibly
 * edited name and date of birth together with the rest of the fetched data unchanged, and finishes
 * once the server stores it.
 */
package com.lantelio.videoidkyc.modules.fragments.verify;

import android.view.View;

import com.google.gson.Gson;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;
import com.lantelio.vikycapi.api.model.FetchKycInfo;

import java.util.Map;

/**
 * Review: the KYC data the server holds for the session; the customer confirms the name and date
 * of birth, which are stored as the declared data.
 */
public class VerifyDetailsModule extends KycModule {

    /**
     * Null until the fetch reply arrives; confirm uses it for every field it does not take from
     * the inputs.
     */
    private FetchKycInfo.Res.KycData kycData;

    @Override
    public void start(Map<String, String> moduleParams) {
        input1Et.setHint("Name");
        input1Et.setVisibility(View.VISIBLE);
        input2Et.setHint("Date of birth");
        input2Et.setVisibility(View.VISIBLE);
        primaryBtn.setText("Confirm");
        // The fetch is keyed by the user id and hash, not the session id.
        call(dm().fetchKycData(dm().getClientCode(), dm().getUserId(), dm().getHash(), dm().getApiKey()), res -> {
            // The reply carries the info as a JSON string, which is parsed with Gson; the original
            // data, not any earlier edit, fills the form.
            FetchKycInfo.Res.KycInfo kycInfo = new Gson().fromJson(res.getKycInfo(), FetchKycInfo.Res.KycInfo.class);
            kycData = kycInfo.getOriginalKycData();
            input1Et.setText(kycData.getName());
            input2Et.setText(kycData.getDob());
            showMessage(kycData.getGender() + "\n" + kycData.getAddress());
        });
    }

    @Override
    protected void onPrimaryClicked() {
        // A tap before the data has loaded sends nothing.
        if (kycData == null) {
            return;
        }
        // Only the name and date of birth come from the inputs; the document id, parents' names,
        // gender and address are copied from the fetched data.
        call(dm().addEditedKycInfo(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), dm().getUserId(),
                dm().getTxnId(), 1, kycData.getDocumentId(), input1Et.getText().toString().trim(), kycData.getFatherName(),
                kycData.getMotherName(), kycData.getGender(), input2Et.getText().toString().trim(), kycData.getAddress()),
                () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS));
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.VERIFY_DETAILS;
    }
}
