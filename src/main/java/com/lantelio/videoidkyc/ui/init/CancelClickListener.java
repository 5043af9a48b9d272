/*
 * Handles the button that confirms cancelling the flow by posting a cancelled-transaction error on
 * unexpectedlyCloseSdk, which ErrorConsumer turns into a close-with-error on the view.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import android.content.DialogInterface;

import com.lantelio.base.BaseConstants;

class CancelClickListener
        implements DialogInterface.OnClickListener {

    private FlowManagerCallbackImpl owner;

    CancelClickListener(final FlowManagerCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.presenter.getSdkBus().unexpectedlyCloseSdk.onNext(new Pair(BaseConstants.TXN_CANCELLED_ERROR_CODE, "Transaction cancelled!"));
    }
}
