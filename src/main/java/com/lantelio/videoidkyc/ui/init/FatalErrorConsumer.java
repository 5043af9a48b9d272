/*
 * Handles fatalException events by recording a FATAL KYC result with its code and message in the
 * data manager, then requesting the RESULT module instead of closing the SDK.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;
import com.lantelio.vikycapi.FlowConstants;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

class FatalErrorConsumer
        implements Consumer<Pair<Integer, String>> {

    private InitContract.InitPresenterImpl presenter;

    FatalErrorConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Pair<Integer, String> error) {
        // Save the error and redirect to the result page
        presenter.getDataManager().setKycResult(BaseConstants.KycResult.FATAL);
        // A null code falls back to DEFAULT_SDK_ERROR_CODE, while the message is stored as given,
        // even when it is null.
        presenter.getDataManager().setKycResultCode(
                error.first != null ? error.first
                        : BaseConstants.DEFAULT_SDK_ERROR_CODE);
        presenter.getDataManager().setKycResultMessage(
                error.second);

        // The result is saved before the RESULT fragment is requested with empty params and sent
        // on loadModuleFragment, which the presenter subscribes to.
        presenter.getSdkBus().loadModuleFragment.onNext(presenter.moduleFactory
                .getModuleFragment(FlowConstants.ModuleCode.RESULT, new HashMap<>()));


    }
}
