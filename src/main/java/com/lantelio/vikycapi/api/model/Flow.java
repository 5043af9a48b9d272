/*
 * One flow of the client configuration, read by Gson. It holds its id, names and option codes, its
 * list of Module entries from "module_flow", and the ids listed under "on_fail"; the getters
 * return all of these as stored.
 */
package com.lantelio.vikycapi.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Flow {
    private String fid;

    private String name;

    @SerializedName("sub_name")
    private String subName;

    @SerializedName("option_code")
    private String optionCode;

    @SerializedName("sub_option_code")
    private String subOptionCode;

    @SerializedName("module_flow")
    private List<Module> moduleFlow;

    /**
     * Null when "on_fail" is absent and empty when the JSON array is empty; the getter returns
     * this same array, not a copy.
     */
    @SerializedName("on_fail")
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
