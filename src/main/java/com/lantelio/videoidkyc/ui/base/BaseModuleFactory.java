/*
 * Picks a module fragment for a flow step by asking a chain of ModuleFactory instances put
 * together through the nested Builder. Factories are asked from the most recently added back to
 * the first, and the first non-null fragment is returned, so a later factory can override an
 * earlier one for the same module code.
 */
package com.lantelio.videoidkyc.ui.base;

import com.lantelio.base.ui.base.ModuleFactory;
import com.lantelio.base.ui.base.ModuleFragment;
import com.lantelio.vikycapi.FlowConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseModuleFactory {

    private List<ModuleFactory> moduleFactories;

    /**
     * Keeps the builder's own list, not a copy, so factories added to the same builder after
     * build() also appear in this factory.
     */
    private BaseModuleFactory(Builder builder) {
        this.moduleFactories = builder.moduleFactories;
    }

    public ModuleFragment getModuleFragment(FlowConstants.ModuleCode moduleCode, Map<String, String> inputMap) {

        ModuleFragment moduleFragment;

        // Go in order from the end of list of ModuleFactories
        // This gives later added ModuleFactories a priority
        for (int i = moduleFactories.size()-1; i>=0; i--) {
            ModuleFactory moduleFactory = moduleFactories.get(i);
            moduleFragment = moduleFactory.getModuleFragment(moduleCode, inputMap);
            if (moduleFragment != null) {
                return moduleFragment;
            }
        }

        // Reached when the list is empty or every factory returned null for this code.
        return null;
    }

    public static final class Builder {
        private List<ModuleFactory> moduleFactories = new ArrayList<>();

        public final Builder addModuleFactory(ModuleFactory moduleFactory) {
            moduleFactories.add(moduleFactory);
            return this;
        }

        public final BaseModuleFactory build() {
            return new BaseModuleFactory(this);
        }
    }
}
