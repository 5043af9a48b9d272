/*
 * Defines the view and presenter of the face capture step and implements the presenter. A
 * recreated view gets the scanner set up and the instructions shown. Proceeding checks the camera
 * permission, notes the start time and opens the scanner. The scanner's result Single leads either
 * to watermarking, JPEG and Base64 encoding and an upload, or to a logged failure. Either path
 * ends by posting a FlowModuleResult on the SdkBus. Back leaves the module from the instructions
 * and returns to them from anywhere else.
 */
package com.lantelio.facesdk;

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
import com.lantelio.base.util.TimeUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Contract of the face capture module (VIDEO_CAPTURE): instructions, the capture by the face SDK,
 * then the selfie is matched against the session's document on the server.
 */
public interface FaceCaptureContract {

    interface FaceCaptureView extends BaseView, LoadingView, PermissionsView {
        void setWatermarkParam(String custName, String cafNum, String agentName, String agentId, Bitmap bitmap);

        Bitmap getWatermarkedImage();

        String getLoc();

        void showInstructions();

        void hideInstructions();

        boolean areInstructionsVisible();

        void showInsProceedBtn();

        String getTitle();

        boolean hasFrontCamera();

        void initFrsFaceScanner();

        void startScannerActivity(FaceScanner.Camera camera);
    }

    interface FaceCapturePresenter extends BasePresenter<FaceCaptureView> {
        String getLicenceKey();

        void onCaptureResult(Single<FaceScanner.FaceScannerResult> result);

        void onProceedClicked();

        void onInstructionsProceedClicked();

        void onInstructionsBackClicked();

        void handleBackPress();
    }

    /** Provides the presenter of the face capture module. */
    abstract class FaceCaptureModule {
        public abstract FaceCapturePresenter presenter(FaceCapturePresenterImpl presenter);
    }

    class FaceCapturePresenterImpl extends BasePresenterImpl<FaceCaptureView> implements FaceCapturePresenter {

        /**
         * Set when the scanner opens and sent with a failed-scan record as the attempt's start. It
         * stays null if a result arrives before startCapture has run in this presenter.
         */
        private String captureStartTime;

        public FaceCapturePresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // Only a new view needs the setup; reattaching the same view leaves its current state
            // alone, such as instructions already hidden.
            if (viewRecreated) {
                getView().initFrsFaceScanner();
                getView().showInstructions();
                getView().showInsProceedBtn();
            }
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
        public void onInstructionsProceedClicked() {
            getView().hideInstructions();
            onProceedClicked();
        }

        @Override
        public void onProceedClicked() {
            // The permission is checked on every proceed, so one revoked meanwhile is asked for
            // again. A denial shows an error and keeps the user on this screen without finishing
            // the module.
            if (getView().checkPermissions(Manifest.permission.CAMERA) == PermissionsView.PermissionStatus.GRANTED) {
                startCapture();
            } else {
                getView().askPermissions(status -> {
                    if (status == PermissionsView.PermissionStatus.GRANTED) {
                        startCapture();
                    } else {
                        getView().showError("Camera permission is needed to capture your face.");
                    }
                }, Manifest.permission.CAMERA);
            }
        }

        private void startCapture() {
            captureStartTime = TimeUtil.getCurDateTime();
            // Uses the front camera when the device has one, otherwise the back camera.
            getView().startScannerActivity(getView().hasFrontCamera() ? FaceScanner.Camera.FRONT : FaceScanner.Camera.BACK);
        }

        @Override
        public void onInstructionsBackClicked() {
            getSdkBus().goToPreviousModule.onNext(0);
        }

        @Override
        public void handleBackPress() {
            // Back from the instructions leaves the module; back from anywhere else returns to the
            // instructions rather than leaving.
            if (getView().areInstructionsVisible()) {
                getSdkBus().goToPreviousModule.onNext(0);
            } else {
                getView().showInstructions();
            }
        }

        /**
         * A capture is watermarked when the client asks for it (PLMA) and sent to the server to be
         * matched; a failed capture is reported and fails the module.
         */
        @Override
        public void onCaptureResult(Single<FaceScanner.FaceScannerResult> result) {
            // An error from the result Single itself only shows its message and posts no module
            // result.
            addToCleanup(result.subscribe(scannerResult -> {
                if (scannerResult.getStatus() == FaceScanner.Status.SUCCESS) {
                    uploadSelfie(scannerResult.getFacePhoto());
                } else {
                    getView().showError(scannerResult.getFailureReason());
                    // The record carries client, session, user, transaction and option codes, the
                    // start and end times and the scanner's failure code. onErrorComplete lets a
                    // failed record still complete, so FAILED is always posted.
                    addToCleanup(getDataManager().addFaceScanFailedOperation(getDataManager().getClientCode(),
                            getDataManager().getSessionId(), getDataManager().getUserId(), getDataManager().getTxnId(),
                            getDataManager().getOptionCode(), getDataManager().getSubOptionCode(), null,
                            captureStartTime, TimeUtil.getCurDateTime(), scannerResult.getFailureCode(), 1)
                            .onErrorComplete()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> finish(FlowModule.FlowModuleResult.Status.FAILED)));
                }
            }, throwable -> getView().showError(throwable.getMessage())));
        }

        private void uploadSelfie(String photoPath) {
            // decodeFile returns null when the file is missing or cannot be decoded as an image,
            // which fails the module at once.
            Bitmap photo = BitmapFactory.decodeFile(photoPath);
            if (photo == null) {
                getView().showError("The captured photo could not be read.");
                finish(FlowModule.FlowModuleResult.Status.FAILED);
                return;
            }
            // The view draws the watermark from the customer name, getCAFNumber, agent name and
            // agent id, and its output replaces the raw photo before encoding.
            if ("YES".equalsIgnoreCase(getDataManager().getPlmaRequired())) {
                getView().setWatermarkParam(getDataManager().getCustomerName(), getDataManager().getCAFNumber(),
                        getDataManager().getAgentName(), getDataManager().getAgentId(), photo);
                photo = getView().getWatermarkedImage();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90, then Base64 with NO_WRAP so the upload string contains no line
            // breaks.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            String selfie = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            // The device location is stored in the data manager before the upload starts.
            getDataManager().addLocation(getView().getLoc());
            getView().showLoading("Matching your face...");
            // The upload runs on the io scheduler and reports on the main thread. Both outcomes
            // hide the loading view, then post SUCCESS or FAILED.
            addToCleanup(getDataManager().uploadSelfieImage(getDataManager().getClientCode(), getDataManager().getApiKey(),
                    getDataManager().getSessionId(), getDataManager().getUserId(), getDataManager().getTxnId(),
                    getDataManager().getOptionCode(), getDataManager().getSubOptionCode(), selfie)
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
        }

        private void finish(FlowModule.FlowModuleResult.Status status) {
            // Posts a result with a null first argument and only the status; whoever subscribes to
            // flowModuleResult learns the outcome from it.
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, status));
        }
    }
}
