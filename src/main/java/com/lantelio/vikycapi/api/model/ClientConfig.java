/*
 * Holds a client's flow configuration as read by Gson: a pre-flow, a flat list of flows, a tree of
 * FlowHierarchy entries and a redo limit. The getters return the stored objects and lists
 * themselves, not copies.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientConfig {
    @SerializedName("client_code")
    private String clientCode;

    /**
     * Because this is an int, a missing "allowed_redo" key leaves it at 0.
     */
    @SerializedName("allowed_redo")
    private int allowedRedo;

    @SerializedName("pre_flow")
    private Flow preFlow;

    @SerializedName("flow_hierarchy")
    private List<FlowHierarchy> flowHierarchy;

    private List<Flow> flows;

    @SerializedName("version")
    private String version;

    public int getAllowedRedo() {
        return allowedRedo;
    }

    public String getClientCode() {
        return clientCode;
    }

    public List<FlowHierarchy> getFlowHierarchy() {
        return flowHierarchy;
    }

    public List<Flow> getFlows() {
        return flows;
    }

    public Flow getPreFlow() {
        return preFlow;
    }

    public String getVersion() {
        return version;
    }

    /**
     * version is not included in this text.
     */
    @Override
    public String toString() {
        return "ClientConfig{" +
                "clientCode='" + clientCode + '\'' +
                ", allowedRedo=" + allowedRedo +
                ", preFlow=" + preFlow +
                ", flowHierarchy=" + flowHierarchy +
                ", flows=" + flows +
                '}';
    }
}
