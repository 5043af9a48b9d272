/*
 * Turns a Flow model into a FlowGraph by reading its id, codes, names and on-fail flow ids, then
 * adding its modules to a FlowGraph.Builder in list order. List position therefore becomes node
 * index, and each module's on-fail and on-back values are read as positions in that list. The
 * two-argument parse also checks every module code against a set of available codes.
 */
package com.lantelio.base.flow.graph;

import com.lantelio.base.flow.ModuleNotAvailableException;
import com.lantelio.vikycapi.FlowConstants;
import com.lantelio.vikycapi.api.model.Flow;
import com.lantelio.vikycapi.api.model.Module;

import java.util.Set;

/**
 * Helper class that converts flows specified by lists of modules to flow graphs.
 *
 */
public class FlowGraphParser {
    @Deprecated
    public static FlowGraph parse(Flow flow) {
        // Integer.parseInt throws NumberFormatException when the flow id string is not a decimal
        // integer.
        FlowGraph.Builder flowGraphBuilder = new FlowGraph.Builder(
                Integer.parseInt(flow.getFid()), flow.getOptionCode(), flow.getSubOptionCode(), flow.getName(), flow.getSubName())
                .onFailFlowId(flow.getOnFailFlowIds());

        for (Module module: flow.getModuleFlow()) {
            flowGraphBuilder.addModule(module.getModuleCode(),
                    module.getRetry(),
                    module.getScope(),
                    module.getOnFail(),
                    module.getOnBack(),
                    module.getAdapterCode(),
                    module.getParams());
        }

        // Returns null when the flow lists no modules.
        return flowGraphBuilder.build();
    }

    public static FlowGraph parse(Flow flow, Set<FlowConstants.ModuleCode> availableModules)
            throws ModuleNotAvailableException {
        FlowGraph.Builder flowGraphBuilder = new FlowGraph.Builder(
                Integer.parseInt(flow.getFid()), flow.getOptionCode(), flow.getSubOptionCode(), flow.getName(), flow.getSubName())
                .onFailFlowId(flow.getOnFailFlowIds());

        for (Module module: flow.getModuleFlow()) {
            // Stops at the first unavailable module, so no graph is built for a flow with any
            // missing module.
            if (!availableModules.contains(module.getModuleCode())) {
                throw new ModuleNotAvailableException("Module with code " + module.getModuleCode() + " is" +
                        " not available but required by the client config.");
            }

            flowGraphBuilder.addModule(module.getModuleCode(),
                    module.getRetry(),
                    module.getScope(),
                    module.getOnFail(),
                    module.getOnBack(),
                    module.getAdapterCode(),
                    module.getParams());
        }

        return flowGraphBuilder.build();
    }
}
