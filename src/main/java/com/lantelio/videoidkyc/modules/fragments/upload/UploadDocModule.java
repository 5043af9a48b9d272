/*
 * Document upload through the system picker. The primary button starts a get-content request on
 * the host activity. The activity hands results back through passActivityResult, which uploads the
 * picked file as an e-Aadhaar document and finishes with success once the upload completes.
 */
package com.lantelio.videoidkyc.modules.fragments.upload;

import android.content.Intent;
import android.net.Uri;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/** The customer picks a document file (e-Aadhaar), which is uploaded. */
public class UploadDocModule extends KycModule {

    /**
     * Marks this screen's own picker request, so that only its result is handled.
     */
    private static final int RC_PICK_DOC = 4321;

    @Override
    public void start(Map<String, String> moduleParams) {
        showMessage("Upload your e-Aadhaar document.");
        primaryBtn.setText("Choose file");
    }

    @Override
    protected void onPrimaryClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted.
        intent.setType("*/*");
        // The request is started on the activity, so the result reaches it first and comes here
        // through passActivityResult.
        activity.startActivityForResult(intent, RC_PICK_DOC);
    }

    @Override
    public boolean passActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick or an intent with no URI return false, leaving the
        // result to other handlers.
        if (requestCode != RC_PICK_DOC || resultCode != android.app.Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        Uri uri = data.getData();
        // The file is sent as Base64 with its extension and name read from the URI. The argument
        // that XmlWedoOtpInputModule fills with the share code is null here.
        call(dm().uploadDocument(dm().getClientCode(), dm().getApiKey(), dm().getSessionId(), dm().getUserId(),
                dm().getTxnId(), BaseConstants.AadhaarDocType.EAADHAAR, dm().convertUriToBase64(uri), null,
                dm().getFileExtension(uri), dm().getFileName(uri), dm().getMobileNumber(), dm().getEmail()),
                () -> finishModule(FlowModule.FlowModuleResult.Status.SUCCESS));
        // Returns true as soon as the upload starts, not when it succeeds; a failure shows as the
        // message.
        return true;
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.UPLOAD_DOC;
    }
}
