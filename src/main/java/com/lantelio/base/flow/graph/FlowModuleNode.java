/*
 * Represents one module step of a flow: its code, index, scope, adapter code, parameters, a retry
 * budget, and links to the next, on-fail and on-back nodes. Nodes are built through the nested
 * Builder, which makes a node its own on-fail target unless one is given. The links stay settable
 * afterwards so FlowGraph.Builder can wire nodes as they are appended. The retry counter is kept
 * apart from the configured retries, moved down by decrementRetries and restored by resetRetries.
 */
package com.lantelio.base.flow.graph;

import com.lantelio.vikycapi.FlowConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * FlowModuleNode is a node in the FlowGraph that has next node specified and other metadata related
 * to the module that is being executed.
 *
 */
public class FlowModuleNode {
    private int index;
    private FlowConstants.ModuleCode moduleCode;
    private int retries;
    /**
     * Counts down from retries and never goes below zero.
     */
    private int retriesLeft;
    private FlowConstants.Scope scope;
    private FlowModuleNode nextModule;
    private FlowModuleNode onFailModule;
    private FlowModuleNode onBackModule;
    private String adapterCode;
    /**
     * The builder's map is handed over without copying, and getParams returns it directly.
     */
    private Map<String, String> params;

    private FlowModuleNode(final Builder builder) {
        index = builder.index;
        moduleCode = builder.moduleCode;
        retries = builder.retries;
        retriesLeft = builder.retriesLeft;
        scope = builder.scope;
        nextModule = builder.nextModule;
        onFailModule = builder.onFailModule;
        onBackModule = builder.onBackModule;
        adapterCode = builder.adapterCode;
        params = builder.params;
    }

    public void decrementRetries() {
        // Decrement only if retriesLeft is not zero.
        if (retriesLeft != 0) {
            retriesLeft--;
        }
    }

    public String getAdapterCode() {
        return adapterCode;
    }

    public int getIndex() {
        return index;
    }

    public FlowConstants.ModuleCode getModuleCode() {
        return moduleCode;
    }

    public FlowModuleNode getNextModule() {
        return nextModule;
    }

    public FlowModuleNode getOnBackModule() {
        return onBackModule;
    }

    public FlowModuleNode getOnFailModule() {
        return onFailModule;
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getParam(final String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRetriesLeft() {
        return retriesLeft;
    }

    public FlowConstants.Scope getScope() {
        return scope;
    }

    public void resetRetries() {
        retriesLeft = retries;
    }

    public void setNextModule(final FlowModuleNode nextModule) {
        this.nextModule = nextModule;
    }

    public void setOnBackModule(final FlowModuleNode onBackModule) {
        this.onBackModule = onBackModule;
    }

    public void setOnFailModule(final FlowModuleNode onFailModule) {
        this.onFailModule = onFailModule;
    }

    @Override
    public String toString() {
        // Prints neighbours by index and then appends the next node's full string, so the text
        // runs recursively to the end of the chain.
        return "{" +
                " index=" + index +
                ",code=" + moduleCode +
                ",retries=" + retries +
                ",scope=" + scope +
                ",next=" + ((this.nextModule != null) ? this.nextModule.index : "null") +
                ",onFail=" + ((this.onFailModule != null) ? this.onFailModule.index : "null") +
                ",onBack=" + ((this.onBackModule != null) ? this.onBackModule.index : "null") +
                ",adapterCode=" + adapterCode +
                ",params=" + params +
                " : " +
                this.nextModule + " }";
    }

    public static final class Builder {
        private int index;
        private FlowConstants.ModuleCode moduleCode;
        private int retries;
        private int retriesLeft;
        private FlowConstants.Scope scope;
        private FlowModuleNode nextModule;
        private FlowModuleNode onFailModule;
        private FlowModuleNode onBackModule;
        private String adapterCode;
        private Map<String, String> params;
        /**
         * Set by onFailModule so build() keeps an explicitly given target, even null, instead of
         * the self-link.
         */
        private boolean onFailModuleOverrided = false;

        /**
         * Defaults are index 0, no retries, module scope, adapter code DEFAULT, no links and an
         * empty parameter map.
         */
        public Builder(final FlowConstants.ModuleCode moduleCode) {
            this.index = 0;
            this.moduleCode = moduleCode;
            this.retries = 0;
            this.retriesLeft = 0;
            this.scope = FlowConstants.Scope.MODULE;
            this.nextModule = null;
            this.onFailModule = null;
            this.onBackModule = null;
            this.adapterCode = "DEFAULT";
            this.params = new HashMap<>();
        }

        public final Builder adapterCode(final String adapterCode) {
            this.adapterCode = adapterCode;
            return this;
        }

        public final FlowModuleNode build() {
            FlowModuleNode node = new FlowModuleNode(this);
            // A node cannot be passed to its own builder before it exists, so the default
            // self-link is applied here after construction.
            if (!this.onFailModuleOverrided) {
                node.setOnFailModule(node);
            }
            return node;
        }

        public final Builder index(final int index) {
            this.index = index;
            return this;
        }

        public final Builder moduleCode(final FlowConstants.ModuleCode moduleCode) {
            this.moduleCode = moduleCode;
            return this;
        }

        public final Builder nextModule(final FlowModuleNode nextModule) {
            this.nextModule = nextModule;
            return this;
        }

        public final Builder onBackModule(final FlowModuleNode onBackModule) {
            this.onBackModule = onBackModule;
            return this;
        }

        public final Builder onFailModule(final FlowModuleNode onFailModule) {
            onFailModuleOverrided = true;
            this.onFailModule = onFailModule;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public final Builder param(final String key, final String value) {
            params.put(key, value);
            return this;
        }

        public final Builder retries(final int retries) {
            // Negative counts are clamped, so retries(-3) stores 0, and retriesLeft starts at the
            // same value.
            this.retries = retries < 0 ? 0 : retries;
            this.retriesLeft = this.retries;
            return this;
        }

        public final Builder scope(final FlowConstants.Scope scope) {
            this.scope = scope;
            return this;
        }
    }
}
