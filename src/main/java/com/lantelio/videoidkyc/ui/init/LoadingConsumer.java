package com.lantelio.videoidkyc.ui.init;

import f.c.p.Disposable;
import f.c.r.Consumer;

/**
 * Runs on subscribe to the session chain, so the loader appears before any network work starts.
 */
class LoadingConsumer
        implements Consumer<Disposable> {

    private InitContract.InitPresenterImpl presenter;

    LoadingConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Disposable disposable) {
        presenter.getView().showLoading("Initializing Session...");
    }
}
