/*
 * Contract for one step of a flow: it is identified by a module code, started with a string
 * parameter map, and offered activity results to claim. FlowModuleResult pairs a module with a
 * SUCCESS or FAILED outcome.
 */
package com.lantelio.base.flow.module;

import android.content.Intent;

import com.lantelio.vikycapi.FlowConstants;

import java.util.Map;

public interface FlowModule {

    FlowConstants.ModuleCode getModuleCode();

    void start(Map<String, String> moduleParams);

    //return true if this module has handled the passed data, false otherwise
    boolean passActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Holds the module object itself, so the receiver can call getModuleCode on it to tell which
     * step finished.
     */
    class FlowModuleResult {

        private FlowModule module;
        private Status status;

        public FlowModuleResult(FlowModule module, Status status) {
            this.module = module;
            this.status = status;
        }

        public FlowModule getModule() {
            return module;
        }

        public Status getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "FlowModuleResult{" +
                    "module=" + module +
                    ", status=" + status +
                    '}';
        }

        public enum Status {
            SUCCESS, FAILED
        }
    }

}
