/*
 * Hosts the face-capture screen and connects its presenter to the face-capture SDK. onCreateView
 * wires the capture button and the toolbar. initFrsFaceScanner creates the scanner that converts
 * SDK outcomes, and startScannerActivity builds and runs the SDK with this fragment as its
 * callback. onSuccess and onError each pass a converted result to presenter.onFaceResult, so the
 * scanner must exist before either callback fires. Permission checks and requests are delegated to
 * the host activity.
 */
package com.lantelio.videoidkyc.facecapturemin;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennetia.android.sdk.forus.Forus;
import com.zennetia.android.sdk.forus.ForusCallbackResponse;
import com.zennetia.android.sdk.forus.ForusResult;
import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.flow.module.FaceScanner;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;
import com.lantelio.base.ui.mvp.PermissionsView;
import com.lantelio.base.util.Util;
import com.lantelio.videoidkyc.facecapturemin.scanner.FrsFaceScanner;

public class FaceCaptureMinFragment extends MvpFragment<FaceCaptureMinContract.View, FaceCaptureMinContract.Presenter> implements ForusCallbackResponse, FaceCaptureMinContract.View {

    private final String logTag = Util.getLogTag(this);

    private ConstraintLayout loadingLayout;

    /**
     * Null until initFrsFaceScanner runs; both SDK callbacks dereference it.
     */
    private FaceScanner faceScanner;

    @Override
    protected void injectMvpDependencies(@NonNull BaseActivity activity) {
        DaggerFaceCaptureMinFragment_Component.builder().sdkComponent(activity.getSdkComponent()).build().inject(this);
    }

    @Override
    public boolean onBackPressed() {
        // The press is always consumed here, and the presenter decides where to go.
        presenter.onBackClicked();
        return true;
    }

    @Override
    public void askPermissions(@Nullable PermissionsView.PermissionsResultListener resultListener, String... permission) {
        // The host activity owns the permission request and delivers the result to the listener.
        activity.askPermissions(resultListener, permission);
    }

    @Override
    public PermissionsView.PermissionStatus checkPermissions(String... permission) {
        return activity.checkPermissions(permission);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View faceCaptureView = layoutInflater.inflate(R.layout.vikyc_fcm_fragment_face_capture, container, false);
        // Used by showLoading and hideLoading; the layout also holds the loading message TextView.
        loadingLayout = faceCaptureView.findViewById(R.id.loadingParentV);

        Button captureFaceBtn = faceCaptureView.findViewById(R.id.captureFaceBtn);
        captureFaceBtn.setOnClickListener(new CaptureClickListener(this));

        Toolbar toolbar = faceCaptureView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setTitle(presenter.getScreenTitle());

        return faceCaptureView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void initFrsFaceScanner() {
        faceScanner = new FrsFaceScanner();
    }

    /**
     * Returns DisplayMetrics.density, the factor that converts dp to pixels; for example, it is
     * 2.0 on a 320 dpi screen.
     */
    public float getScaledDensity() {
        return activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean hasFrontCamera() {
        // True only when the device declares the front-camera system feature.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    @Override
    public void showLoading(@Nullable String messageRes) {
        loadingLayout.setVisibility(View.VISIBLE);
        TextView loadingTv = loadingLayout.findViewById(R.id.loadingTv);
        // A null message, which the annotation allows, leaves the TextView empty.
        loadingTv.setText(messageRes);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(String msg) {
        // Errors use the same long toast as ordinary messages.
        showToast(msg);
    }

    @Override
    public void onSuccess(ForusResult forusResult) {
        // The scanner turns the saved image path and the blink flag into the result object the
        // presenter expects.
        presenter.onFaceResult(faceScanner.processForusResult(forusResult.getFaceImagePath(), forusResult.isEyeBlinkDetected()));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        new StringBuilder().append(errorMessage).append(" ").append(errorCode);
        // Errors are converted by the scanner into the same result type that success produces, so
        // the presenter has a single entry point.
        presenter.onFaceResult(faceScanner.processResult(errorCode, errorMessage));
    }

    @Override
    public void startScannerActivity(FaceScanner.Camera camera) {
        // The SDK is configured with the presenter's licence key, no instruction screen, blink
        // detection, auto exposure and an image-quality check. Smile detection is off and the
        // timeout stays enabled.
        Forus forus = new Forus.Builder()
                .setLicenceKey(presenter.getLicenceKey())
                .setShowInstructions(false)
                .setCamera(1)
                .setFaceCaptureTimeLimit(15)
                .setDetectEyeBlink(true)
                .setAutoAdjustExposure(true)
                .setCheckImageQuailty(true)
                .setImageQualityThreshold(2)
                .setDetectSmile(false)
                .setNoTimeout(false)
                .setContext(activity)
                .setForusCallbackResponse(this)
                .build();
        // The outcome is delivered back to this fragment through onSuccess or onError.
        forus.run();
    }

    public abstract static class Builder {
        public Builder() {
        }

        public abstract FaceCaptureMinContract.Presenter setModule(FaceCaptureMinContract.Module module);
    }

    /**
     * Fragment-scoped Dagger component; its generated builder is the one used in
     * injectMvpDependencies.
     */
    @FragmentScope
    interface Component extends FragmentComponent<FaceCaptureMinFragment> {
    }

}
