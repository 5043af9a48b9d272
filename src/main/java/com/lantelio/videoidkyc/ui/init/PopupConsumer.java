/*
 * Shows a simple popup for each showPopup event, passing the pair's first element as the message
 * and its second as the click listener to the view's two-argument showPopup.
 */
package com.lantelio.videoidkyc.ui.init;

import androidx.core.util.Pair;

import android.content.DialogInterface;

import io.reactivex.functions.Consumer;

class PopupConsumer
        implements Consumer<Pair<String, DialogInterface.OnClickListener>> {

    private InitContract.InitPresenterImpl presenter;

    PopupConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Pair<String, DialogInterface.OnClickListener> stringOnClickListenerPair) {
        presenter.getView().showPopup(stringOnClickListenerPair.first,
                stringOnClickListenerPair.second);
    }
}
