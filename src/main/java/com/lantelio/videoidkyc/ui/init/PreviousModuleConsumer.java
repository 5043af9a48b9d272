/*
 * On each goToPreviousModule event, whatever its Integer value, tells the flow manager to step
 * back one module; an InvalidFlowException thrown there propagates to RxJava.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.flow.InvalidFlowException;

import io.reactivex.functions.Consumer;

class PreviousModuleConsumer
        implements Consumer<Integer> {

    private InitContract.InitPresenterImpl presenter;

    PreviousModuleConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Integer integer) throws InvalidFlowException {
        presenter.flowManager.onFlowModuleBack();
    }
}
