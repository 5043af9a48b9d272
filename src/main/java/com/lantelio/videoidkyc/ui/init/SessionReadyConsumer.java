/*
 * Runs as the final success step of the session-init chain: it hides the loading indicator and
 * starts the flow manager that ClientConfigConsumer built earlier in the same chain.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.flow.LocalClientConfig;

import io.reactivex.functions.Consumer;

class SessionReadyConsumer
        implements Consumer<LocalClientConfig> {

    private InitContract.InitPresenterImpl presenter;

    SessionReadyConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(LocalClientConfig localClientConfig) {
        presenter.getView().hideLoading();
        presenter.flowManager.start();
    }
}
