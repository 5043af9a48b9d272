package com.lantelio.vikycapi.api.model;

import c.g.c.x.c_2;

import com.lantelio.vikycapi.FlowConstants;

/**
 * onFail, onBack, index and retry are plain ints that read 0 when unset, so 0 cannot be told apart
 * from a missing value. getParams returns the array itself.
 */
public class Module {
    private FlowConstants.Scope scope;

    @c_2("module_code")
    private FlowConstants.ModuleCode moduleCode;

    @c_2("in_params")
    private FlowConstants.ParamPair[] params;

    private int index;

    private int retry;

    @c_2("on_fail")
    private int onFail;

    @c_2("on_back")
    private int onBack;

    @c_2("adaptor_code")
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
