/*
 * Turns a ClientConfig into a local form. It holds the client code, the allowed redo count, the
 * flow hierarchy, an optional parsed pre-flow graph and a map from numeric flow id to parsed
 * FlowGraph. Both constructors run the same steps. The first passes the module set to the parser
 * for each flow; the second parses flows without one. Getters return the stored references
 * themselves.
 */
package com.lantelio.base.flow;

import androidx.collection.SparseArrayCompat;

import com.lantelio.base.flow.graph.FlowGraph;
import com.lantelio.base.flow.graph.FlowGraphParser;
import com.lantelio.vikycapi.FlowConstants;
import com.lantelio.vikycapi.api.model.ClientConfig;
import com.lantelio.vikycapi.api.model.Flow;
import com.lantelio.vikycapi.api.model.FlowHierarchy;

import java.util.List;
import java.util.Set;

public class LocalClientConfig {
    private String clientCode;
    private List<FlowHierarchy> flowHierarchy;
    /**
     * Stays null when the config has no pre-flow.
     */
    private FlowGraph preFlow;
    private SparseArrayCompat<FlowGraph> idFlowMap;
    private int allowedRedo;

    public LocalClientConfig(ClientConfig clientConfig, Set<FlowConstants.ModuleCode> moduleSet)
            throws ModuleNotAvailableException {
        this.clientCode = clientConfig.getClientCode();
        this.allowedRedo = clientConfig.getAllowedRedo();

        // The pre-flow is optional and is always parsed without the module set.
        if(clientConfig.getPreFlow()!=null){
            this.preFlow = FlowGraphParser.parse(clientConfig.getPreFlow());
        }

        this.flowHierarchy = clientConfig.getFlowHierarchy();
        idFlowMap = new SparseArrayCompat<>();
        for(Flow flow: clientConfig.getFlows()){
            // Integer.parseInt throws NumberFormatException for a non-numeric fid. A repeated fid
            // overwrites the earlier graph: fids "3" and "3" leave only the second.
            this.idFlowMap.put(Integer.parseInt(flow.getFid()), FlowGraphParser.parse(flow, moduleSet));
        }
    }

    /**
     * This constructor doesn't exclude any modules; flows are parsed without a module set.
     */
    @Deprecated
    public LocalClientConfig(ClientConfig clientConfig){
        this.clientCode = clientConfig.getClientCode();
        this.allowedRedo = clientConfig.getAllowedRedo();

        if(clientConfig.getPreFlow()!=null){
            this.preFlow = FlowGraphParser.parse(clientConfig.getPreFlow());
        }

        this.flowHierarchy = clientConfig.getFlowHierarchy();
        idFlowMap = new SparseArrayCompat<>();
        for(Flow flow: clientConfig.getFlows()){
            this.idFlowMap.put(Integer.parseInt(flow.getFid()), FlowGraphParser.parse(flow));
        }
    }

    public int getAllowedRedo() {
        return allowedRedo;
    }

    public String getClientCode() {
        return clientCode;
    }

    public List<FlowHierarchy> getFlowHierarchy() {
        return flowHierarchy;
    }

    public SparseArrayCompat<FlowGraph> getIdFlowMap() {
        return this.idFlowMap;
    }

    public FlowGraph getPreFlow() {
        return preFlow;
    }
}
