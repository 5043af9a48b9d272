/*
 * Fragment base for flow modules, holding a string input map and a restart hook that subclasses
 * implement.
 */
package com.lantelio.base.ui.base;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleFragment extends BaseFragment {

    /**
     * Starts empty; setInParams stores the given map object itself in its place.
     */
    private Map<String, String> inParams = new HashMap<>();

    public boolean passActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Map<String, String> getInParams() {
        return inParams;
    }

    public void setInParams(Map<String, String> inParams) {
        this.inParams = inParams;
    }

    public abstract void restart();
}
