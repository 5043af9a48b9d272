/*
 * One step of a flow, read by Gson from a Flow's "module_flow" list. It holds its scope, module
 * code, input parameter pairs from "in_params", index, retry count, on_fail and on_back values,
 * and the code read from "adaptor_code".
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import com.lantelio.vikycapi.FlowConstants;

public class Module {
    private FlowConstants.Scope scope;

    @SerializedName("module_code")
    private FlowConstants.ModuleCode moduleCode;

    @SerializedName("in_params")
    private FlowConstants.ParamPair[] params;

    /**
     * index, retry, onFail and onBack are ints, so a missing key reads as 0, which cannot be told
     * apart from an explicit 0.
     */
    private int index;

    private int retry;

    @SerializedName("on_fail")
    private int onFail;

    @SerializedName("on_back")
    private int onBack;

    @SerializedName("adaptor_code")
    private String adapterCode;

    public String getAdapterCode() {
        return adapterCode;
    }

    public int getIndex() {
        return index;
    }

    public FlowConstants.ModuleCode getModuleCode() {
        return moduleCode;
    }

    public int getOnBack() {
        return onBack;
    }

    public int getOnFail() {
        return onFail;
    }

    public FlowConstants.ParamPair[] getParams() {
        return params;
    }

    public int getRetry() {
        return retry;
    }

    public FlowConstants.Scope getScope() {
        return scope;
    }
}
