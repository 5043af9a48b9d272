/*
 * Exposes a view's input parameters and the module fragment behind it, if there is one.
 */
package com.lantelio.base.ui.mvp;

import com.lantelio.base.ui.base.ModuleFragment;

import java.util.Map;

public interface ModuleView {
    Map<String, String> getInParams();
    ModuleFragment getModuleFragment();
}
