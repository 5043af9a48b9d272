/*
 * Subscribed to the loadProductSelectScreen stream; each emission, whatever its Boolean value,
 * asks the presenter's flow manager to load the bridging module.
 */
package com.lantelio.videoidkyc.ui.init;

import io.reactivex.functions.Consumer;

class BridgeModuleConsumer
        implements Consumer<Boolean> {

    private InitContract.InitPresenterImpl presenter;

    BridgeModuleConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean aBoolean) {
        presenter.flowManager.loadBridgingModule();
    }
}
