/*
 * Runs when the session-init chain is subscribed and shows the loading indicator, which
 * SessionReadyConsumer or InitErrorConsumer later hides.
 */
package com.lantelio.videoidkyc.ui.init;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class LoadingConsumer
        implements Consumer<Disposable> {

    private InitContract.InitPresenterImpl presenter;

    LoadingConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        presenter.getView().showLoading("Initializing Session...");
    }
}
