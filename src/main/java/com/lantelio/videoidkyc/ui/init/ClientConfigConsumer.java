/*
 * Step in the session-init chain that stores the client config from the response and builds the
 * presenter's flow manager from it.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.flowmanager.FlowManagerImpl;

import io.reactivex.functions.Consumer;

class ClientConfigConsumer
        implements Consumer<LocalClientConfig> {

    private InitContract.InitPresenterImpl presenter;

    ClientConfigConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(LocalClientConfig localClientConfig) {
        presenter.getDataManager().setClientConfig(localClientConfig);

        // Assigned here, earlier in the same chain than SessionReadyConsumer, so the manager
        // exists when that consumer calls start().
        presenter.flowManager = new FlowManagerImpl(localClientConfig,
                presenter.callback);

    }
}
