/*
 * Holds one flow as a chain of FlowModuleNode objects linked by next, on-fail and on-back
 * references, plus the flow id, codes and names, and a cursor at the current node. The nested
 * Builder appends modules in order, giving each a sequential index and resolving on-fail and
 * on-back indices to nodes already added. Callers move the cursor with nodeSuccess, nodeFailed,
 * nodeBack, reset and goToLastNode, checking hasNext or hasPrevious first. The moving methods
 * simply follow a link, so the cursor becomes null when that link is missing.
 */
package com.lantelio.base.flow.graph;

import androidx.collection.SparseArrayCompat;

import com.lantelio.vikycapi.FlowConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FlowGraph is a directed graph that captures the order of execution of various modules that are
 * part of the flow.
 *
 */
public class FlowGraph {
    private int flowId;
    private String optionCode;
    private String subOptionCode;
    private String name;
    private String subName;
    /**
     * Copied from the builder's set, so ids are unique and their order follows the set's
     * iteration, not the order they were given.
     */
    private List<Integer> onFailFlowIds;
    private FlowModuleNode firstNode;
    private FlowModuleNode lastNode;
    /**
     * Cursor; starts at the first node and is the only state the navigation methods change.
     */
    private FlowModuleNode curNode;

    private FlowGraph(final Builder builder) {
        flowId = builder.flowId;
        optionCode = builder.optionCode;
        subOptionCode = builder.subOptionCode;
        name = builder.name;
        subName = builder.subName;
        onFailFlowIds = new ArrayList<>(builder.onFailFlowIds);
        firstNode = builder.firstNode;
        lastNode = builder.lastNode;
        curNode = firstNode;
    }

    public FlowModuleNode getCurNode() {
        return curNode;
    }

    public int getFlowId() {
        return flowId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this graph.
     */
    public List<Integer> getOnFailFlowIds() {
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

    public void goToLastNode() {
        curNode = lastNode;
    }

    /**
     * Looks only at the next link, not at the on-fail or on-back links.
     */
    public boolean hasNext() {
        return curNode.getNextModule() != null;
    }

    /**
     * Uses the index rather than the back link, so it is true for any node after the first, even
     * one added without an on-back index.
     */
    public boolean hasPrevious() {
        return curNode.getIndex() != 0;
    }

    public FlowModuleNode nodeBack() {
        curNode = curNode.getOnBackModule();
        return curNode;
    }

    public FlowModuleNode nodeFailed() {
        curNode = curNode.getOnFailModule();
        return curNode;
    }

    public FlowModuleNode nodeSuccess() {
        curNode = curNode.getNextModule();
        return curNode;
    }

    public void reset() {
        curNode = firstNode;
    }

    @Override
    public String toString() {
        // Prints the first node, whose own toString follows next links, so the output covers the
        // whole chain.
        return "FlowGraph{" +
                "flowId=" + flowId +
                ", optionCode='" + optionCode + '\'' +
                ", subOptionCode='" + subOptionCode + '\'' +
                ", name='" + name + '\'' +
                ", subName='" + subName + '\'' +
                ", onFailFlowIds=" + onFailFlowIds +
                ", firstNode=" + firstNode +
                ", curNode=" + curNode +
                '}';
    }

    /**
     * Appends modules one at a time; curIndex is the index of the last added node, -1 before any,
     * and the index map lets later modules refer to earlier nodes.
     */
    public static class Builder {
        private FlowModuleNode firstNode;
        private FlowModuleNode lastNode;
        private FlowModuleNode curNode;
        private int curIndex = -1;

        private int flowId;
        private String optionCode;
        private String subOptionCode;
        private String name;
        private String subName;
        private Set<Integer> onFailFlowIds;
        private SparseArrayCompat<FlowModuleNode> indexFlowModuleNodeMap;

        public Builder(final int flowId,
                       final String optionCode,
                       final String subOptionCode,
                       final String name,
                       final String subName) {
            this.flowId = flowId;
            this.optionCode = optionCode;
            this.subOptionCode = subOptionCode;
            this.name = name;
            this.subName = subName;

            onFailFlowIds = new HashSet<>();
            indexFlowModuleNodeMap = new SparseArrayCompat<>();
        }

        public Builder addModule(final FlowConstants.ModuleCode moduleCode,
                                 final int retries,
                                 final int onFailFlowIndex,
                                 final int onBackFlowIndex,
                                 final FlowConstants.ParamPair... params) {
            return addModule(moduleCode, retries, FlowConstants.Scope.MODULE, onFailFlowIndex, onBackFlowIndex, "DEFAULT", params);
        }

        public Builder addModule(final FlowConstants.ModuleCode moduleCode,
                                 final int retries,
                                 final FlowConstants.ParamPair... params) {
            // Defaults on-fail to the index the new node will get, so a failure restarts the node
            // itself, and on-back to -1, meaning no back target; for the first module curIndex is
            // -1, giving on-fail index 0.
            return addModule(moduleCode, retries, FlowConstants.Scope.MODULE, curIndex + 1, -1, "DEFAULT", params);
        }

        public Builder addModule(final FlowConstants.ModuleCode moduleCode,
                                 final int retries,
                                 final FlowConstants.Scope scope,
                                 final int onFailFlowIndex,
                                 final int onBackFlowIndex,
                                 final String adapterCode,
                                 final FlowConstants.ParamPair... params) {
            curIndex++;
            // Checked after the increment, so on-fail may name the node being added; for example
            // the third module, index 2, may use 0, 1 or 2 but not 3.
            if (onFailFlowIndex > curIndex) {
                // The on-fail module must already be part of the graph.
                return null;
            }

            FlowModuleNode.Builder moduleNodeBuilder = new FlowModuleNode.Builder(moduleCode)
                    .index(curIndex)
                    .retries(retries)
                    .scope(scope)
                    .adapterCode(adapterCode);

            for (FlowConstants.ParamPair param : params) {
                moduleNodeBuilder.param(param.key, param.value);
            }

            FlowModuleNode moduleNode = moduleNodeBuilder.build();

            indexFlowModuleNodeMap.put(curIndex, moduleNode);

            // The node is stored before this lookup so a self-referencing index finds it; this
            // replaces the self-link the node builder set, and a negative index finds nothing in
            // the map and leaves null.
            moduleNode.setOnFailModule(indexFlowModuleNodeMap.get(onFailFlowIndex));
            if (onBackFlowIndex != -1) {
                // An on-back index that is not yet in the map also yields null.
                moduleNode.setOnBackModule(indexFlowModuleNodeMap.get(onBackFlowIndex));
            }

            // Index 0 becomes the head and every later node is linked as the next of the previous
            // one, giving a single forward chain.
            if (curIndex == 0) {
                firstNode = moduleNode;
            } else {
                curNode.setNextModule(moduleNode);
            }
            curNode = moduleNode;
            // lastNode always equals the most recently added node, which goToLastNode later jumps
            // to.
            lastNode = curNode;
            return this;
        }

        public FlowGraph build() {
            // Callers get null rather than an empty graph and must check for it.
            if (curIndex == -1) {
                // No modules added to the graph.
                return null;
            }

            return new FlowGraph(this);
        }

        /**
         * Ids go into a set, so repeats collapse; the method may be called more than once.
         */
        public Builder onFailFlowId(final int ... flowIds) {
            for (int flowId: flowIds) {
                onFailFlowIds.add(flowId);
            }
            return this;
        }
    }
}
