/*
 * Connects the flow manager back to the presenter. It reports the selected flow id and the fixed
 * bridge module, and turns module start requests into fragments on the SDK bus. When a module is
 * popped from the front it asks the user to confirm cancelling, and when the flow completes it
 * closes the view. The presenter field is package-private so the dialog listeners built here can
 * reach the presenter's flow manager and bus through it.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import android.content.DialogInterface;

import com.lantelio.base.BaseConstants;
import com.lantelio.base.SdkBus;
import com.lantelio.base.flow.flowmanager.FlowManager;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

class FlowManagerCallbackImpl
        implements FlowManager.FlowManagerCallback {

    final InitContract.InitPresenterImpl presenter;

    FlowManagerCallbackImpl(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public Integer getSelectedFlowId() {
        return presenter.getDataManager().getSelectedFlowId();
    }

    @Override
    public FlowConstants.ModuleCode getBridgeModuleCode() {
        return FlowConstants.ModuleCode.PRODUCT_SELECT;
    }

    @Override
    public void onStartModule(FlowConstants.ModuleCode moduleCode, Map<String, String> params) {
        ModuleFragment moduleFragment =
                presenter.moduleFactory.getModuleFragment(moduleCode, params);

        // A null fragment means no registered factory can build this module; that becomes a fatal
        // error, which FatalErrorConsumer sends to the RESULT screen.
        if(moduleFragment != null) {
            presenter.getSdkBus().loadModuleFragment.onNext(moduleFragment);
        } else {
            presenter.getSdkBus().fatalException
                    .onNext(new Pair(BaseConstants.MODULE_NOT_FOUND_ERROR_CODE, "Dependencies required for your KYC flow were not found."));
        }
    }

    @Override
    public void onPoppedFromFront(FlowConstants.ModuleCode currentModule) {
        DialogInterface.OnClickListener cancelClickListener
                = new CancelClickListener(this);

        DialogInterface.OnClickListener positiveButtonClickListener
                = new BridgeClickListener(this, currentModule);

        // The screen title is put into the question, so the title "Address Check" gives "Are you
        // sure you want to cancel the Address Check ?"; the request reaches the view through
        // PopupRequestConsumer.
        presenter.getSdkBus().showPopupEx.onNext(new SdkBus.PopupRequest(
                "Are you sure you want to cancel the "
                        + presenter.getDataManager().getScreenTitle() + " ?", false,
                "No", "I want to cancel", positiveButtonClickListener, cancelClickListener
        ));
    }

    @Override
    public void onFlowSuccessfullyCompleted() {
        // Done with flow close the sdk
        presenter.getView().close(presenter.getDataManager().getUserId());
    }
}
