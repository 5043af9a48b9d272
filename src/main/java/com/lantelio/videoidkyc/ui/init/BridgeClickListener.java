/*
 * Handles a button on the cancel-confirmation dialog that FlowManagerCallbackImpl builds, and
 * routes the click by which module was on screen.
 */
package com.lantelio.videoidkyc.ui.init;

import android.content.DialogInterface;

import com.lantelio.vikycapi.FlowConstants;

class BridgeClickListener
    implements DialogInterface.OnClickListener {

    private FlowManagerCallbackImpl owner;

    private FlowConstants.ModuleCode moduleCode;

    BridgeClickListener(final FlowManagerCallbackImpl owner, final FlowConstants.ModuleCode moduleCode) {
        this.owner = owner;
        this.moduleCode = moduleCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getBridgeModuleCode returns PRODUCT_SELECT, so only that module reloads the bridging
        // module; any other module just cancels the dialog.
        if(moduleCode == owner.getBridgeModuleCode()) {
            owner.presenter.flowManager.loadBridgingModule();
        } else {
            dialog.cancel();
        }
    }
}
