/*
 * Lifecycle callbacks of a flow module: start with input parameters, restart and back.
 */
package com.lantelio.base.ui.mvp;

import java.util.Map;

public interface FlowModulePresenter {
    void onModuleStart(Map<String, String> inParams);
    void onModuleRestart();
    void onModuleBack();
}
