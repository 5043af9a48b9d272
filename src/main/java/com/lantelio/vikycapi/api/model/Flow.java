package com.lantelio.vikycapi.api.model;

import c.g.c.x.c_2;

import java.util.List;

/**
 * fid is a String here while FlowHierarchy.getFid returns an Integer, so matching the two needs a
 * conversion. getOnFailFlowIds returns the array itself, not a copy.
 */
public class Flow {
    private String fid;

    private String name;

    @c_2("sub_name")
    private String subName;

    @c_2("option_code")
    private String optionCode;

    @c_2("sub_option_code")
    private String subOptionCode;

    @c_2("module_flow")
    private List<Module> moduleFlow;

    @c_2("on_fail")
    private int[] onFailFlowIds;

    public String getFid() {
        return fid;
    }

    public List<Module> getModuleFlow() {
        return moduleFlow;
    }

    public String getName() {
        return name;
    }

    public int[] getOnFailFlowIds() {
        return onFailFlowIds;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getSubName() {
        return subName;
    }

    public String getSubOptionCode() {
        return subOptionCode;
    }
}
