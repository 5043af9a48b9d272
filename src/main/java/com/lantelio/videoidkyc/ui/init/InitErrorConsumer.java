package com.lantelio.videoidkyc.ui.init;

import a.h.n.Pair;

import android.util.Log;

import com.lantelio.base.util.Util;

import f.c.r.Consumer;

/**
 * Any failure in the session chain hides the loader and closes the SDK with a code and message
 * worked out from the throwable.
 */
class InitErrorConsumer
        implements Consumer<Throwable> {

    private InitContract.InitPresenterImpl presenter;

    InitErrorConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Throwable throwable) {
        throwable.printStackTrace();
        Log.e(presenter.logTag,
                "initiateSession: OnError: " + throwable.getMessage(), throwable);
        // close sdk
        presenter.getView().hideLoading();
        presenter.getSdkBus().unexpectedlyCloseSdk
                .a(new Pair(Util.getInitSdkErrorCode(throwable),
                        Util.getInitSdkErrorMessage(throwable)));
    }
}
