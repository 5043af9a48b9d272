/*
 * Handles errors in the session-init chain: it logs the failure, hides the loading indicator that
 * LoadingConsumer showed, and posts an error on unexpectedlyCloseSdk.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import android.util.Log;

import com.lantelio.base.util.Util;

import io.reactivex.functions.Consumer;

class InitErrorConsumer
        implements Consumer<Throwable> {

    private InitContract.InitPresenterImpl presenter;

    InitErrorConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
        Log.e(presenter.logTag,
                "initiateSession: OnError: " + throwable.getMessage(), throwable);
        // close sdk
        presenter.getView().hideLoading();
        // Util derives both the code and the message from the throwable, and ErrorConsumer then
        // closes the SDK with them.
        presenter.getSdkBus().unexpectedlyCloseSdk
                .onNext(new Pair(Util.getInitSdkErrorCode(throwable),
                        Util.getInitSdkErrorMessage(throwable)));
    }
}
