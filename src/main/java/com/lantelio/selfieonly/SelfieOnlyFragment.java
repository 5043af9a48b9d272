/*
 * Hosts a selfie capture step. After the presenter calls initFrsFaceScanner and then
 * startScannerActivity, it configures and runs the face-capture SDK with this fragment as the
 * callback. The SDK answers through onSuccess or onError. Both hand the raw outcome to the
 * FaceScanner created earlier, which wraps it in a Single of FaceScannerResult for the presenter.
 * The presenter drives the screen back through the contract methods, most of which pass straight
 * to the host activity or toggle the loading overlay. initFrsFaceScanner must run before any SDK
 * callback, because both callbacks read faceScanner.
 */
package com.lantelio.selfieonly;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.lantelio.selfieonly.scanner.SelfieFaceScanner;

import io.reactivex.Single;

public class SelfieOnlyFragment
        extends MvpFragment<SelfieOnlyContract.View, SelfieOnlyContract.Presenter>
        implements SelfieOnlyContract.View, ForusCallbackResponse {

    private final String logTag = Util.getLogTag(this);

    /**
     * Assigned only in initFrsFaceScanner, and read by both SDK callbacks to turn their outcome
     * into a scanner result.
     */
    private FaceScanner faceScanner;

    /**
     * Overlay that showLoading and hideLoading toggle. It is assigned in onCreateView, so those
     * calls need the view to have been created.
     */
    private View loadingView;

    public SelfieOnlyFragment() {
        // Required empty public constructor
    }

    @Override
    protected void injectMvpDependencies(final BaseActivity activity) {
        // Builds the generated component on top of the activity's SDK component and injects this
        // fragment's dependencies, which must happen before the presenter is used.
        DaggerKycDataComponent.builder()
                .sdkComponent(activity.getSdkComponent())
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.vikyc_fragment_selfie_only, container, false);
        // Kept in a field so the loading calls can flip its visibility later without searching the
        // view tree again.
        loadingView = view.findViewById(R.id.loadingParentV);
        return view;
    }

    @Override
    public void initFrsFaceScanner() {
        faceScanner = new SelfieFaceScanner();
    }

    // /////////////////////////////////////////////////////////////////
    // FaceScanner ->
    // /////////////////////////////////////////////////////////////////

    @Override
    public void startScannerActivity(final FaceScanner.Camera camera) {

        // A new SDK object is configured on each call. It uses the license key from the presenter
        // and skips the instruction screen. It sets a capture time limit of 15, turns blink
        // detection on and smile detection off, checks image quality at threshold 2, and registers
        // this fragment as the result callback. The camera argument is not read here.
        Forus forusInstance = new Forus.Builder()
                .setLicenceKey(presenter.getLicenseKey())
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

        // Starts capture. The result arrives later through onSuccess or onError, not as a return
        // value.
        forusInstance.run();
    }

    @Override
    public void onError(final int code, final String message) {
        new StringBuilder().append(message).append(" ").append(code);

        // An error also becomes a scanner result, so the presenter handles a single result type
        // for success and failure.
        Single<FaceScanner.FaceScannerResult> scanResult = faceScanner.processResult(code, message);
        presenter.onScanResult(scanResult);
    }

    @Override
    public void onSuccess(final ForusResult result) {

        // Only the captured image path and the blink flag are passed on. Other fields of the SDK
        // result are not read here.
        final String faceImagePath = result.getFaceImagePath();
        final boolean wasEyeBlinkDetected = result.isEyeBlinkDetected();
        Single<FaceScanner.FaceScannerResult> scanResult = faceScanner.processForusResult(faceImagePath, wasEyeBlinkDetected);
        presenter.onScanResult(scanResult);
    }

    // ////////////////////////////////////////////////////////////////////////
    // SelfieOnlyContract.View ->
    // ////////////////////////////////////////////////////////////////////////

    /* Override Methods */

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled here and leaves the next step to the
        // presenter.
        presenter.onBackPressed();
        return true;
    }

    @Override
    public void askPermissions(final PermissionsView.PermissionsResultListener permissionsResultListener,
                               final String... permissions) {
        // Permission requests and checks go through the host activity, which owns the permission
        // flow.
        activity.askPermissions(permissionsResultListener, permissions);
    }

    @Override
    public PermissionsView.PermissionStatus checkPermissions(final String... permissions) {
        return activity.checkPermissions(permissions);
    }

    @Override
    public void showToast(final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(final String error) {
        showToast(error);
    }

    @Override
    public void showLoading(final String message) {
        // The message text is not shown. Only the overlay becomes visible, and hideLoading removes
        // it from layout again with GONE.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showClientLogo(final Bitmap bitmap) {
        // This screen has no client logo, so the bitmap is ignored.
        return;
    }

    @Override
    public int getBannerView() {
        // Both resource getters return 0, meaning no banner view or logo image resource is
        // supplied by this screen.
        return 0;
    }

    @Override
    public int getClientLogoIvResId() {
        return 0;
    }

    @Override
    public boolean hasFrontCamera() {
        // True only when the package manager reports the front-camera system feature for this
        // device.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * The dagger component for {@link SelfieOnlyFragment} Dependencies provided: {@link SelfieOnlyModule}
     */
    @FragmentScope
    interface SelfieOnlyFragmentComponent extends FragmentComponent<SelfieOnlyFragment> {
    }

    /* Binds the presenter implementation to the contract's presenter */
    public abstract static class SelfieOnlyModule {

        /**
         * Maps the concrete presenter implementation to the contract type for injection into this
         * fragment.
         */
        public abstract SelfieOnlyContract.Presenter bindPresenter(SelfieOnlyContract.PresenterImpl presenter);
    }
}
