/*
 * Passes each full popup request from the showPopupEx stream, such as the cancel confirmation from
 * FlowManagerCallbackImpl, straight to the view.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.SdkBus;

import io.reactivex.functions.Consumer;

class PopupRequestConsumer
        implements Consumer<SdkBus.PopupRequest> {

    private InitContract.InitPresenterImpl presenter;

    PopupRequestConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(SdkBus.PopupRequest popupRequest) {
        presenter.getView().showPopup(popupRequest);
    }
}
