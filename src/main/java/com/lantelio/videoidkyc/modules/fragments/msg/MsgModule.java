/*
 * Displays one parameter's text and finishes with success on the primary button.
 */
package com.lantelio.videoidkyc.modules.fragments.msg;

import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.videoidkyc.modules.fragments.KycModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/** Shows the message given in the module's "msg" parameter. */
public class MsgModule extends KycModule {

    @Override
    public void start(Map<String, String> moduleParams) {
        // Null params or a missing key pass null, which a TextView shows as empty text.
        showMessage(moduleParams != null ? moduleParams.get("msg") : null);
        primaryBtn.setText("Proceed");
    }

    @Override
    protected void onPrimaryClicked() {
        finishModule(FlowModule.FlowModuleResult.Status.SUCCESS);
    }

    @Override
    public FlowConstants.ModuleCode getModuleCode() {
        return FlowConstants.ModuleCode.MSG;
    }
}
