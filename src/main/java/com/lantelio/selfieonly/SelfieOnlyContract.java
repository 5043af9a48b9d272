/*
 * The presenter opens the face scanner as soon as a new view attaches and camera permission is
 * granted, choosing the front camera when there is one. The captured photo is decoded, compressed
 * to JPEG and uploaded as Base64 text. The upload's outcome ends the module as success or failure
 * over the SDK bus. No state is kept between calls: each scan result is handled on its own, with
 * no attempt count or timestamps.
 */
package com.lantelio.selfieonly;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.module.FaceScanner;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.mvp.BasePresenter;
import com.lantelio.base.ui.mvp.BasePresenterImpl;
import com.lantelio.base.ui.mvp.BaseView;
import com.lantelio.base.ui.mvp.LoadingView;
import com.lantelio.base.ui.mvp.PermissionsView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Selfie only (VIDEO_CAPTURE without instructions): the face SDK starts at once; the selfie is
 * matched on the server.
 */
public interface SelfieOnlyContract {

    interface View extends BaseView, LoadingView, PermissionsView {
        void initFrsFaceScanner();

        void startScannerActivity(FaceScanner.Camera camera);

        boolean hasFrontCamera();
    }

    interface Presenter extends BasePresenter<View> {
        String getLicenseKey();

        void onScanResult(Single<FaceScanner.FaceScannerResult> scanResult);

        void onBackPressed();
    }

    class PresenterImpl extends BasePresenterImpl<View> implements Presenter {

        public PresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // A kept view returns without restarting capture, so the scanner opens once per view
            // creation.
            if (!viewRecreated) {
                return;
            }
            // initFrsFaceScanner runs before either path that calls startScannerActivity.
            getView().initFrsFaceScanner();
            if (getView().checkPermissions(Manifest.permission.CAMERA) == PermissionsView.PermissionStatus.GRANTED) {
                startCapture();
            } else {
                getView().askPermissions(status -> {
                    if (status == PermissionsView.PermissionStatus.GRANTED) {
                        startCapture();
                    } else {
                        // A refusal shows the error but neither finishes the module nor asks
                        // again; only back leaves it.
                        getView().showError("Camera permission is needed to take your selfie.");
                    }
                }, Manifest.permission.CAMERA);
            }
        }

        private void startCapture() {
            getView().startScannerActivity(getView().hasFrontCamera() ? FaceScanner.Camera.FRONT : FaceScanner.Camera.BACK);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
        }

        @Override
        public void onModuleBack() {
        }

        @Override
        public String getLicenseKey() {
            return getDataManager().getFrsFaceLicenseKey();
        }

        @Override
        public void onScanResult(Single<FaceScanner.FaceScannerResult> scanResult) {
            addToCleanup(scanResult.subscribe(result -> {
                // A failed status and a photo that doesn't decode both take the failure branch, so
                // nothing is uploaded without a decoded image.
                Bitmap photo = result.getStatus() == FaceScanner.Status.SUCCESS
                        ? BitmapFactory.decodeFile(result.getFacePhoto()) : null;
                if (photo == null) {
                    getView().showError(result.getFailureReason());
                    // Any capture failure ends the module at once, with no retry on this screen.
                    finish(FlowModule.FlowModuleResult.Status.FAILED);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG at quality 90 is lossy, unlike the PNG used for document pages.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                getView().showLoading("Matching your face...");
                // Completion alone counts as success; any error from the call ends the module as
                // failed.
                addToCleanup(getDataManager().uploadSelfieImage(getDataManager().getClientCode(), getDataManager().getApiKey(),
                        getDataManager().getSessionId(), getDataManager().getUserId(), getDataManager().getTxnId(),
                        getDataManager().getOptionCode(), getDataManager().getSubOptionCode(),
                        Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            getView().hideLoading();
                            finish(FlowModule.FlowModuleResult.Status.SUCCESS);
                        }, throwable -> {
                            getView().hideLoading();
                            getView().showError(throwable.getMessage());
                            finish(FlowModule.FlowModuleResult.Status.FAILED);
                        }));
            }));
        }

        @Override
        public void onBackPressed() {
            // Back always goes to the previous module, whether or not a capture is under way.
            getSdkBus().goToPreviousModule.onNext(0);
        }

        private void finish(FlowModule.FlowModuleResult.Status status) {
            // Only the status is sent; the flow gets no data from this module.
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, status));
        }
    }
}
