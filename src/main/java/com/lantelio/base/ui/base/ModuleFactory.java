/*
 * Abstract factory turning a parameter or a module code into a ModuleFragment.
 */
package com.lantelio.base.ui.base;

import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

public abstract class ModuleFactory<T> {
    public abstract ModuleFragment getModuleFragment(T param);
    public abstract ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode);

    /**
     * Builds the fragment for the code and hands it the input map, replacing its default empty
     * map; a null fragment is returned as null.
     */
    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode, Map<String, String> inParams) {
        ModuleFragment fragment = getModuleFragment(moduleCode);
        if (fragment == null)
            return null;

        fragment.setInParams(inParams);
        return fragment;
    }
}
