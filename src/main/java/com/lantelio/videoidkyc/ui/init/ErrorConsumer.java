/*
 * Handles unexpectedlyCloseSdk events by closing the SDK through the view with the error's code
 * and message.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Pair<Integer, String>> {

    private InitContract.InitPresenterImpl presenter;

    ErrorConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Pair<Integer, String> error) {
        // Each half of the pair falls back on its own, so (null, "Timeout") closes with
        // DEFAULT_SDK_ERROR_CODE and "Timeout"; user id and result code come from the data
        // manager.
        presenter.getView().closeSdkWithError(
                error.first != null ? error.first
                        : BaseConstants.DEFAULT_SDK_ERROR_CODE,
                error.second != null ? error.second
                        : "There seems to be an unknown issue. Please try again later.",
                presenter.getDataManager().getUserId(),
                presenter.getDataManager().getResultCode());
    }
}
