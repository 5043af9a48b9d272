package com.lantelio.base.flow.flowmanager;

import com.lantelio.base.flow.InvalidFlowException;
import com.lantelio.base.flow.graph.FlowModuleNode;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

/**
 * Drives a user through configured module flows, reporting each module to start through a
 * FlowManagerCallback.
 */
public interface FlowManager {
    /**
     * Implemented by the host; the manager only asks it for the bridge module and selected flow id
     * and tells it what to show.
     */
    public interface FlowManagerCallback {
        FlowConstants.ModuleCode getBridgeModuleCode();

        Integer getSelectedFlowId();

        void onFlowSuccessfullyCompleted();

        void onPoppedFromFront(FlowConstants.ModuleCode code);

        void onStartModule(FlowConstants.ModuleCode moduleCode, Map<String, String> params);
    }

    /**
     * Returns the current flow module.
     *
     * @return current module node, or null when no flow graph is active
     */
    FlowModuleNode getCurModule();

    void loadBridgingModule();

    /**
     * "Back" button pressed. Handle based on contract.
     */
    void onFlowModuleBack() throws InvalidFlowException;

    /**
     * A module is sending result.
     */
    void onFlowResult(FlowModule.FlowModuleResult result) throws InvalidFlowException;

    /**
     * Begins at the pre-flow when one exists, otherwise at the bridging module.
     */
    void start();
}
