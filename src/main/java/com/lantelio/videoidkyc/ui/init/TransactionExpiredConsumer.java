package com.lantelio.videoidkyc.ui.init;

import a.h.n.Pair;

import f.c.r.Consumer;

/**
 * Any transaction expiry event, whatever its value, is turned into an unexpected close with code
 * 777.
 */
class TransactionExpiredConsumer
        implements Consumer<Boolean> {

    private InitContract.InitPresenterImpl presenter;

    TransactionExpiredConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Boolean aBoolean) {
        presenter.getSdkBus().unexpectedlyCloseSdk
                .a(new Pair(777, "Transaction expired!"));
    }
}
