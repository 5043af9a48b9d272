package com.lantelio.videoidkyc.ui.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltavex.stubs.BackendStub;
import com.beltavex.stubs.KycVideoEndpoints;
import com.lantelio.facesdk.FaceSdkModuleFactory;
import com.lantelio.ocrsdk.OcrSdkModuleFactory;
import com.lantelio.videoidkyc.R;
import com.lantelio.videoidkyc.modules.fragments.msg.MsgModule;
import com.lantelio.videoidkyc.modules.fragments.product.ProductSelectModule;
import com.lantelio.videoidkyc.modules.fragments.result.ResultModule;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The video KYC session as DocumentListProspect starts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoIdKycInitActivityTest {

    static final String FLOWS = "{\"client_code\":\"%s\",\"allowed_redo\":1,\"version\":\"%s\","
            + "\"flow_hierarchy\":[{\"code\":\"AADHAAR\",\"name\":\"Aadhaar Card\",\"fid\":1}],"
            + "\"flows\":[{\"fid\":\"1\",\"name\":\"Aadhaar\",\"on_fail\":[],\"module_flow\":["
            + "{\"scope\":\"MODULE\",\"module_code\":\"%s\",\"in_params\":[{\"key\":\"msg\",\"value\":\"Keep your card ready.\"}],"
            + "\"index\":0,\"retry\":0,\"on_fail\":0,\"on_back\":-1},"
            + "{\"scope\":\"MODULE\",\"module_code\":\"RESULT\",\"in_params\":[],\"index\":1,\"retry\":0,\"on_fail\":1,\"on_back\":0}]}]}";

    static BackendStub stub;

    static void startStub() throws Exception {
        stub = BackendStub.start();
        System.setProperty("kyc.api.base.url", stub.url() + KycVideoEndpoints.API);
        System.setProperty("kyc.wedo.base.url", stub.url() + KycVideoEndpoints.WEDO);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        startStub();
        KycVideoEndpoints.addClient("YOUR_CLIENT_CODE", "KEY1", String.format(FLOWS, "YOUR_CLIENT_CODE", "4.2.0", "MSG"), 600);
        KycVideoEndpoints.addClient("OLD_CONFIG", "KEY2", String.format(FLOWS, "OLD_CONFIG", "3.0.0", "MSG"), 600);
        KycVideoEndpoints.addClient("NO_MODULE", "KEY3", String.format(FLOWS, "NO_MODULE", "4.2.0", "KYC_DATA"), 600);
        KycVideoEndpoints.addClient("SHORT", "KEY4", String.format(FLOWS, "SHORT", "4.2.0", "MSG"), 3);
    }

    private ActivityController<VideoIdKycInitActivity> controller;

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Built like DocumentListProspect builds it. */
    static Intent initIntent(String clientCode, String apiKey) {
        VideoIdKycInitRequest request = new VideoIdKycInitRequest.Builder(clientCode, apiKey, "testing",
                String.valueOf(System.currentTimeMillis()), "hash")
                .plmaRequired("NO")
                .moduleFactory(OcrSdkModuleFactory.newInstance())
                .moduleFactory(FaceSdkModuleFactory.newInstance())
                .screenTitle("Document verification")
                .customerId("C42")
                .build();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.beltavex.mobile.apps", VideoIdKycInitActivity.class.getName());
        intent.putExtra("init_request", request);
        // As between processes: the request and its module factories go through a Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(VideoIdKycInitRequest.class.getClassLoader());
        return delivered;
    }

    VideoIdKycInitActivity start(String clientCode, String apiKey) {
        controller = startSession(clientCode, apiKey);
        return controller.get();
    }

    static ActivityController<VideoIdKycInitActivity> startSession(String clientCode, String apiKey) {
        return Robolectric.buildActivity(VideoIdKycInitActivity.class, initIntent(clientCode, apiKey)).setup();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Fragment current(VideoIdKycInitActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerFl);
    }

    static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
    }

    @Test
    public void sessionRunsThroughProductFlowAndHandsBackUserId() throws Exception {
        VideoIdKycInitActivity activity = start("YOUR_CLIENT_CODE", "KEY1");
        waitFor(() -> current(activity) instanceof ProductSelectModule && current(activity).isResumed());

        LinearLayout products = current(activity).requireView().findViewById(R.id.moduleItemsLl);
        assertEquals("Aadhaar Card", ((Button) products.getChildAt(0)).getText().toString());
        products.getChildAt(0).performClick();
        waitFor(() -> current(activity) instanceof MsgModule && current(activity).isResumed());
        assertEquals("Keep your card ready.",
                ((TextView) current(activity).requireView().findViewById(R.id.moduleMessageTv)).getText().toString());

        click(current(activity), R.id.modulePrimaryBtn);
        waitFor(() -> current(activity) instanceof ResultModule && current(activity).isResumed());
        click(current(activity), R.id.modulePrimaryBtn);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("U-C42", shadowOf(activity).getResultIntent().getStringExtra("user_id"));
        assertTrue(stub.requests().contains("/" + KycVideoEndpoints.API + "updateTransactionStatus"));
    }

    @Test
    public void wrongKeyOldConfigAndMissingModuleEndTheSessionWithTheirCodes() throws Exception {
        VideoIdKycInitActivity wrongKey = start("YOUR_CLIENT_CODE", "WRONG");
        waitFor(wrongKey::isFinishing);
        assertEquals(401, shadowOf(wrongKey).getResultIntent().getIntExtra("error_code", 0));
        tearDown();

        VideoIdKycInitActivity oldConfig = start("OLD_CONFIG", "KEY2");
        waitFor(oldConfig::isFinishing);
        assertEquals("You have invalid config! Please contact support.",
                shadowOf(oldConfig).getResultIntent().getStringExtra("error_message"));
        tearDown();

        VideoIdKycInitActivity noModule = start("NO_MODULE", "KEY3");
        waitFor(noModule::isFinishing);
        assertEquals(666, shadowOf(noModule).getResultIntent().getIntExtra("error_code", 0));
    }

    @Test
    public void sessionExpiryEndsWith777() throws Exception {
        VideoIdKycInitActivity activity = start("SHORT", "KEY4");
        waitFor(() -> current(activity) instanceof ProductSelectModule);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(activity::isFinishing);
        assertEquals(777, shadowOf(activity).getResultIntent().getIntExtra("error_code", 0));
        assertEquals("U-C42", shadowOf(activity).getResultIntent().getStringExtra("user_id"));
    }

    @Test
    public void backOnTheProductScreenAsksAndCancelsWith555() throws Exception {
        VideoIdKycInitActivity activity = start("YOUR_CLIENT_CODE", "KEY1");
        waitFor(() -> current(activity) instanceof ProductSelectModule && current(activity).isResumed());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(555, shadowOf(activity).getResultIntent().getIntExtra("error_code", 0));
    }
}
