/*
 * One node of a recursive tree: each node can hold child nodes under the same "flow_hierarchy"
 * key. toString prints the children through their own toString, so it descends the whole subtree.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlowHierarchy {
    private String code;
    private String name;
    private String description;
    @SerializedName("flow_hierarchy")
    private List<FlowHierarchy> flowHierarchy;
    /**
     * Integer rather than int, so a node without "fid" returns null from getFid() instead of 0.
     */
    private Integer fid;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFid() {
        return fid;
    }

    public List<FlowHierarchy> getFlowHierarchy() {
        return flowHierarchy;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FlowHierarchy{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", flowHierarchy=" + flowHierarchy +
                ", fid=" + fid +
                '}';
    }
}
