/*
 * Runs the selfie step: a freshly created view gets the face scanner set up, and the capture
 * button checks the camera permission and launches the scanner. onFaceResult decodes the returned
 * photo file, compresses it to JPEG, Base64-encodes it and uploads it with the session identifiers
 * from the data manager. Every outcome ends the step through finish: success after the upload,
 * failure if no photo can be decoded or the upload fails. The presenter keeps no state of its own
 * between calls.
 */
package com.lantelio.videoidkyc.facecapturemin;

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
 * Minimal face capture (FACE_CAPTURE_MIN): one button starts the face SDK; the selfie is matched
 * on the server.
 */
public interface FaceCaptureMinContract {

    /**
     * Screen driven by PresenterImpl; it adds the face scanner's setup and launch and a
     * front-camera check to loading, error and permission handling.
     */
    interface View extends BaseView, LoadingView, PermissionsView {
        void initFrsFaceScanner();

        void startScannerActivity(FaceScanner.Camera camera);

        boolean hasFrontCamera();
    }

    interface Presenter extends BasePresenter<View> {
        String getLicenceKey();

        void onFaceResult(Single<FaceScanner.FaceScannerResult> scanResult);

        void onCaptureFaceClicked();

        void onBackClicked();
    }

    /** Provides the presenter of the module. */
    abstract class Module {
        /**
         * Binds the Presenter interface to PresenterImpl.
         */
        public abstract Presenter presenter(PresenterImpl presenter);
    }

    class PresenterImpl extends BasePresenterImpl<View> implements Presenter {

        public PresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // Only a newly created view needs the face scanner set up.
            if (viewRecreated) {
                getView().initFrsFaceScanner();
            }
        }

        @Override
        public void onCaptureFaceClicked() {
            // The permission is checked on every click. A denial shows an error and leaves the
            // step open, so the customer can try again.
            if (getView().checkPermissions(Manifest.permission.CAMERA) == PermissionsView.PermissionStatus.GRANTED) {
                startCapture();
            } else {
                getView().askPermissions(status -> {
                    if (status == PermissionsView.PermissionStatus.GRANTED) {
                        startCapture();
                    } else {
                        getView().showError("Camera permission is needed to take your selfie.");
                    }
                }, Manifest.permission.CAMERA);
            }
        }

        private void startCapture() {
            // The front camera is preferred; without one the back camera is used.
            getView().startScannerActivity(getView().hasFrontCamera() ? FaceScanner.Camera.FRONT : FaceScanner.Camera.BACK);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
        }

        @Override
        public void onModuleBack() {
        }

        @Override
        public String getLicenceKey() {
            return getDataManager().getFrsFaceLicenseKey();
        }

        @Override
        public void onFaceResult(Single<FaceScanner.FaceScannerResult> scanResult) {
            // No schedulers are applied here, so decoding and compressing run on the thread the
            // Single emits on. Only the upload is moved to io.
            addToCleanup(scanResult.subscribe(result -> {
                // A failed status and a photo file that cannot be decoded both end up in the null
                // branch below.
                Bitmap photo = result.getStatus() == FaceScanner.Status.SUCCESS
                        ? BitmapFactory.decodeFile(result.getFacePhoto()) : null;
                if (photo == null) {
                    getView().showError(result.getFailureReason());
                    // Unlike the document scan, any capture failure ends the step at once.
                    finish(FlowModule.FlowModuleResult.Status.FAILED);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The JPEG is encoded at quality 90 in memory. NO_WRAP keeps the Base64 text on
                // one line.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                getView().showLoading("Matching your face...");
                // The upload's disposable is also kept for cleanup, so disposing the presenter
                // stops a pending upload.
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
                            // A failed upload also ends the step, after the error is shown.
                            finish(FlowModule.FlowModuleResult.Status.FAILED);
                        }));
            }));
        }

        @Override
        public void onBackClicked() {
            // Back always leaves the step, even during an upload.
            getSdkBus().goToPreviousModule.onNext(0);
        }

        private void finish(FlowModule.FlowModuleResult.Status status) {
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, status));
        }
    }
}
