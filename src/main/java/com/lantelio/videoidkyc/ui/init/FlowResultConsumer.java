/*
 * Forwards each module result from the flowModuleResult stream to the presenter's flow manager; an
 * InvalidFlowException thrown there propagates out of accept to RxJava.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.flow.InvalidFlowException;
import com.lantelio.base.flow.module.FlowModule;

import io.reactivex.functions.Consumer;

class FlowResultConsumer
        implements Consumer<FlowModule.FlowModuleResult> {

    private InitContract.InitPresenterImpl presenter;

    FlowResultConsumer(final InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(FlowModule.FlowModuleResult flowModuleResult) throws InvalidFlowException {
        presenter.flowManager.onFlowResult(flowModuleResult);

    }
}
