/*
 * Drives a user through configured module flows. start() runs the pre-flow if one exists and
 * otherwise a bridging module; each module's result or back press then moves a cursor in the
 * active FlowGraph and asks the callback to start the module found there. The active graph is held
 * in one field, and a null value there means the bridging module is showing. A success from the
 * bridging module picks the real flow by the id the callback reports. The end of the pre-flow
 * loads the bridging module, while the end of any other flow reports completion. Every public
 * method is synchronized, so transitions on one instance never interleave.
 */
package com.lantelio.base.flow.flowmanager;

import android.util.Log;

import com.lantelio.base.flow.InvalidFlowException;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.graph.FlowGraph;
import com.lantelio.base.flow.graph.FlowModuleNode;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.util.Util;

import java.util.HashMap;

/**
 * FlowManagerImpl does the following:
 * - Rolls out the flows as configured
 * - Detects failures
 * - Backtracks as necessary
 */
public class FlowManagerImpl implements FlowManager {
    /**
     * Flow id that marks the pre-flow, so back and completion handling can tell it apart from a
     * selected flow.
     */
    private static final int PRE_FLOW_ID = -1;
    private final String TAG = Util.getLogTag(this);
    /**
     * Active graph, or null while the bridging module runs; each transition reads and moves this
     * graph's cursor.
     */
    private FlowGraph curFlowGraph;
    private FlowManagerCallback flowManagerCallback;
    private LocalClientConfig localClientConfig;

    public FlowManagerImpl(LocalClientConfig clientConfig, FlowManagerCallback flowManagerCallback) {
        this.localClientConfig = clientConfig;
        this.flowManagerCallback = flowManagerCallback;
    }

    /**
     * Makes the pre-flow active and starts its current node, returning false when there is no
     * pre-flow or it has no current node, so start() can fall back to the bridging module.
     */
    private boolean startPreFlow() {
        curFlowGraph = localClientConfig.getPreFlow();
        if (curFlowGraph == null || curFlowGraph.getCurNode() == null) {
            return false;
        }

        flowManagerCallback.onStartModule(
                curFlowGraph.getCurNode().getModuleCode(), curFlowGraph.getCurNode().getParams());
        return true;
    }

    @Override
    public synchronized FlowModuleNode getCurModule() {
        if (curFlowGraph != null) {
            return curFlowGraph.getCurNode();
        }

        return null;
    }

    @Override
    public synchronized void loadBridgingModule() {
        // Clearing the graph is what marks the bridging module as active for the later back and
        // result handlers.
        curFlowGraph = null;
        flowManagerCallback.onStartModule(flowManagerCallback.getBridgeModuleCode(), new HashMap<>());
    }

    @Override
    public synchronized void onFlowModuleBack() throws InvalidFlowException {
        // No graph means the bridging module is showing; back from it leaves through
        // onPoppedFromFront unless a pre-flow with a node exists to return into.
        if (curFlowGraph == null) {
            if (localClientConfig.getPreFlow() == null || localClientConfig.getPreFlow().getCurNode() == null) {
                flowManagerCallback.onPoppedFromFront(flowManagerCallback.getBridgeModuleCode());
                return;
            }

            //Start the pre-flow from its last node.
            curFlowGraph = localClientConfig.getPreFlow();
            // Moving to the last node lets back from the bridging module resume at the end of the
            // pre-flow rather than its start.
            curFlowGraph.goToLastNode();
            flowManagerCallback.onStartModule(curFlowGraph.getCurNode().getModuleCode(), curFlowGraph.getCurNode().getParams());
            return;
        }

        // hasPrevious only checks that the node index is not 0, so a later node with no back
        // target reaches the exception below.
        if (curFlowGraph.hasPrevious()) {
            FlowModuleNode backNode = curFlowGraph.nodeBack();
            if (backNode == null) {
                Log.e(TAG, "onFlowModuleBack: No back node found for the cur node of flow "
                        + curFlowGraph.getFlowId() + ".");
                throw new InvalidFlowException("No back node found for the cur node of flow " +
                        curFlowGraph.getFlowId() + ".");
            }

            flowManagerCallback.onStartModule(backNode.getModuleCode(), backNode.getParams());
        } else if (curFlowGraph.getFlowId() == PRE_FLOW_ID) {
            // At the first node of the pre-flow there is nothing earlier, so the module is popped
            // off the front.
            flowManagerCallback.onPoppedFromFront(curFlowGraph.getCurNode().getModuleCode());
        } else {
            // At the first node of a selected flow, back returns to the bridging module, which
            // also clears the graph.
            loadBridgingModule();
        }
    }

    @Override
    public synchronized void onFlowResult(FlowModule.FlowModuleResult result)
            throws InvalidFlowException {

        // Any status other than SUCCESS takes the failure branch.
        if (result.getStatus() == FlowModule.FlowModuleResult.Status.SUCCESS) {
            if (curFlowGraph == null) {
                // Success with no graph comes from the bridging module, so the callback must
                // already hold the chosen flow id.
                Integer selectedFlowId = flowManagerCallback.getSelectedFlowId();
                if (selectedFlowId == null) {
                    Log.e(TAG, "onFlowResult: Selected flow id is null on bridging module's result.");
                    throw new InvalidFlowException("Selected flow id is null on bridging module's result.");
                }

                curFlowGraph = localClientConfig.getIdFlowMap().get(selectedFlowId.intValue());
                if (curFlowGraph == null) {
                    Log.e(TAG, "onFlowResult: Flow graph with id " + selectedFlowId + " does not exist.");
                    throw new InvalidFlowException("Flow graph with id "
                            + selectedFlowId + " does not exist.");
                }
                //Start the new flow.
                curFlowGraph.reset();
                new StringBuilder("onFlowResult: Cur flow graph's first node = ").append(curFlowGraph.getCurNode());
                flowManagerCallback.onStartModule(
                        curFlowGraph.getCurNode().getModuleCode(), curFlowGraph.getCurNode().getParams());
            } else {
                // A next node advances the cursor; with none the flow has ended, and the flow id
                // decides what follows.
                if (curFlowGraph.hasNext()) {
                    FlowModuleNode nextNode = curFlowGraph.nodeSuccess();
                    flowManagerCallback.onStartModule(nextNode.getModuleCode(), nextNode.getParams());
                } else {
                    //No more modules. Flow is complete.
                    if (curFlowGraph.getFlowId() == PRE_FLOW_ID) {
                        // The end of the pre-flow hands over to the bridging module, which picks
                        // the real flow.
                        loadBridgingModule();
                    } else {
                        flowManagerCallback.onFlowSuccessfullyCompleted();
                    }
                }
            }
        } else {
            // Failure routes to the node's on-fail target, which is the node itself by default, so
            // the module retries. A failure while the bridging module is active has no graph here
            // and reloads the bridging module.
            if (curFlowGraph == null) {
                loadBridgingModule();
                return;
            }
            // The cursor moves onto the on-fail target, so later success or back handling
            // continues from that node.
            FlowModuleNode failNode = curFlowGraph.nodeFailed();
            flowManagerCallback.onStartModule(failNode.getModuleCode(), failNode.getParams());
        }
    }

    @Override
    public synchronized void start() {
        // Clearing first means a restart never continues a previous graph, even when no pre-flow
        // exists.
        curFlowGraph = null;
        if (!startPreFlow()) {
            loadBridgingModule();
        }
    }
}
