/*
 * Runs FlowManagerImpl against a fixed client config and a callback that logs every module start,
 * pop and completion as a string, then checks the newest entry after each step. The config has a
 * one-module pre-flow and a three-module flow with id 5. Product selection sits between them as
 * the bridge module, and the callback's selected flow id picks which flow follows it. Success,
 * failure and back each move through the module indexes in the config.
 */
package com.lantelio.base.flow.flowmanager;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lantelio.base.flow.LocalClientConfig;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.vikycapi.FlowConstants;
import com.lantelio.vikycapi.api.model.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/** Flow navigation: pre-flow, the product bridge, success, failure and back routes of a flow. */
@RunWith(RobolectricTestRunner.class)
public class FlowManagerImplTest {

    /**
     * MSG passes the param msg=hi. OTP fails to index 0 and goes back to index 0. RESULT fails to
     * itself and goes back to index 1. MSG's on_back of -1 leaves the flow, and so does the
     * pre-flow module's.
     */
    private static final String CONFIG = "{\"client_code\":\"C\",\"allowed_redo\":1,\"version\":\"4.2.0\",\"flow_hierarchy\":[],"
            + "\"pre_flow\":{\"fid\":\"-1\",\"name\":\"pre\",\"on_fail\":[],\"module_flow\":["
            + "{\"module_code\":\"KYC_START_STEPS\",\"in_params\":[],\"index\":0,\"retry\":0,\"on_fail\":0,\"on_back\":-1}]},"
            + "\"flows\":[{\"fid\":\"5\",\"name\":\"f\",\"on_fail\":[],\"module_flow\":["
            + "{\"module_code\":\"MSG\",\"in_params\":[{\"key\":\"msg\",\"value\":\"hi\"}],\"index\":0,\"retry\":0,\"on_fail\":0,\"on_back\":-1},"
            + "{\"module_code\":\"OTP\",\"in_params\":[],\"index\":1,\"retry\":2,\"on_fail\":0,\"on_back\":0},"
            + "{\"module_code\":\"RESULT\",\"in_params\":[],\"index\":2,\"retry\":0,\"on_fail\":2,\"on_back\":1}]}]}";

    /**
     * A new test instance is made per test method, so each test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Read by the manager when the bridge module succeeds. It stays null until a test sets it.
     */
    private Integer selectedFlow;

    private final FlowManager.FlowManagerCallback callback = new FlowManager.FlowManagerCallback() {
        @Override
        public FlowConstants.ModuleCode getBridgeModuleCode() {
            return FlowConstants.ModuleCode.PRODUCT_SELECT;
        }

        @Override
        public Integer getSelectedFlowId() {
            return selectedFlow;
        }

        @Override
        public void onFlowSuccessfullyCompleted() {
            events.add("done");
        }

        @Override
        public void onPoppedFromFront(FlowConstants.ModuleCode code) {
            events.add("popped " + code);
        }

        @Override
        public void onStartModule(FlowConstants.ModuleCode moduleCode, Map<String, String> params) {
            // Logs the module code, adding the param map only when it is non-empty, so MSG logs
            // "MSG {msg=hi}" and OTP logs "OTP".
            events.add(moduleCode + (params.isEmpty() ? "" : " " + params));
        }
    };

    private String last() {
        return events.get(events.size() - 1);
    }

    private static FlowModule.FlowModuleResult result(FlowModule.FlowModuleResult.Status status) {
        // Data is null, because the manager's routing here depends only on the status.
        return new FlowModule.FlowModuleResult(null, status);
    }

    @Test
    public void successGoesNextFailureToOnFailBackToOnBack() throws Exception {
        LocalClientConfig config = new LocalClientConfig(new Gson().fromJson(CONFIG, ClientConfig.class),
                EnumSet.allOf(FlowConstants.ModuleCode.class));
        FlowManagerImpl manager = new FlowManagerImpl(config, callback);

        manager.start();
        assertEquals("KYC_START_STEPS", last());
        // Success of the pre-flow's last module loads the bridge module that the callback names.
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("PRODUCT_SELECT", last());

        // The flow id is set before the bridge succeeds, so that success opens flow 5 at MSG.
        selectedFlow = 5;
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("MSG {msg=hi}", last());
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("OTP", last());
        // OTP's on_fail is 0, so a failure goes straight back to MSG even though OTP's retry is 2.
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.FAILED));
        assertEquals("MSG {msg=hi}", last());
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("RESULT", last());
        // From RESULT, on_back 1 leads to OTP. From OTP, on_back 0 leads to MSG. From MSG, on_back
        // -1 leaves the flow for the bridge module.
        manager.onFlowModuleBack();
        assertEquals("OTP", last());
        manager.onFlowModuleBack();
        manager.onFlowModuleBack();
        assertEquals("PRODUCT_SELECT", last());
        // Back from the bridge returns to the pre-flow module. Back again, with on_back -1,
        // reports the pop instead of starting a module.
        manager.onFlowModuleBack();
        assertEquals("KYC_START_STEPS", last());
        manager.onFlowModuleBack();
        assertEquals("popped KYC_START_STEPS", last());

        // Restarts at the bridge with selectedFlow still 5. Four successes then step
        // PRODUCT_SELECT, MSG, OTP and RESULT, and the last one completes the flow.
        manager.loadBridgingModule();
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("done", last());
    }

    @Test
    public void productScreenFailureShowsTheProductScreenAgain() throws Exception {
        LocalClientConfig config = new LocalClientConfig(new Gson().fromJson(CONFIG, ClientConfig.class),
                EnumSet.allOf(FlowConstants.ModuleCode.class));
        FlowManagerImpl manager = new FlowManagerImpl(config, callback);
        manager.start();
        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.SUCCESS));
        assertEquals("PRODUCT_SELECT", last());

        manager.onFlowResult(result(FlowModule.FlowModuleResult.Status.FAILED));
        assertEquals("PRODUCT_SELECT", last());
        // The log holds KYC_START_STEPS, PRODUCT_SELECT and PRODUCT_SELECT, so a failed bridge
        // only restarts itself and logs nothing else.
        assertEquals(3, events.size());
    }
}
