/*
 * Turns each transactionExpired event, whatever its Boolean value, into an expired-transaction
 * error on unexpectedlyCloseSdk, so ErrorConsumer closes the SDK with that code and message.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import com.lantelio.base.BaseConstants;

import io.reactivex.functions.Consumer;

class TransactionExpiredConsumer
        implements Consumer<Boolean> {

    private InitContract.InitPresenterImpl presenter;

    TransactionExpiredConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean aBoolean) {
        presenter.getSdkBus().unexpectedlyCloseSdk
                .onNext(new Pair(BaseConstants.TXN_EXPIRED_ERROR_CODE, "Transaction expired!"));
    }
}
