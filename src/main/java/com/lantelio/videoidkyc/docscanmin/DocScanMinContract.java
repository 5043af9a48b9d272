/*
 * Runs one document-scan step of the flow and keeps the scan between its screens. onModuleStart
 * picks the document type and side from the step's parameters, and a freshly created view gets its
 * scanner set up and the instructions shown. The scan button checks the camera permission, records
 * the start time and attempt count, and launches the scanner. onScanResult keeps a successful
 * result in scanned and shows its fields, or shows the error and fails the step for the two
 * licence codes. onConfirmDetailsClicked only works after a successful scan: it uploads the fields
 * with the times and attempt count, stores the result in the data manager and reports success on
 * the SDK bus.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.Manifest;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.mvp.BasePresenter;
import com.lantelio.base.ui.mvp.BasePresenterImpl;
import com.lantelio.base.ui.mvp.BaseView;
import com.lantelio.base.ui.mvp.LoadingView;
import com.lantelio.base.ui.mvp.PermissionsView;
import com.lantelio.base.util.TimeUtil;
import com.zennetia.android.sdk.scanid.util.Document;
import com.zennetia.android.sdk.scanid.util.Utility;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Minimal document scan (DOC_SCAN_MIN): instructions, the scan, the read details for the customer
 * to confirm, then they are uploaded. Parameters as for DOC: "doc_type" and "doc_side".
 */
public interface DocScanMinContract {

    /**
     * Screen driven by PresenterImpl; it adds a scanner launcher, an instructions dialog and a
     * details display to loading and permission handling.
     */
    interface View extends BaseView, LoadingView, PermissionsView {
        void initFrsDocScanner();

        void startScannerActivity(DocScanner.DocType docType, DocScanner.DocSide docSide);

        boolean areInstructionsVisible();

        void showInstructionsDialog();

        void hideInstructionsDialog();

        /**
         * onScanResult fills this as six read fields, then null for aadhaarNumber and
         * signatureName, the face photo path as faceImageName, null for referenceNo, and two
         * label/number pairs whose label is null whenever its number was not read.
         */
        void displayData(String name, String fatherName, String motherName, String genderName, String dobName,
                         String addressName, String aadhaarNumber, String signatureName, String faceImageName,
                         String referenceNo, String docNo1Name, String docNo1Num, String docNo2Name, String docNo2Num);
    }

    interface Presenter extends BasePresenter<View> {
        String getLicenseKey();

        Document getDocumentType(DocScanner.DocType docType);

        Utility.Side getDocumentSide(DocScanner.DocSide docSide);

        void onScanResult(Single<DocScanner.DocScannerResult> scanResult);

        void onBackPressed();

        void onScanDocClicked();

        void onScanAgainClicked();

        void onConfirmDetailsClicked();
    }

    class PresenterImpl extends BasePresenterImpl<View> implements Presenter {

        /**
         * Defaults kept when the start parameters leave the type or side out.
         */
        private DocScanner.DocType docType = DocScanner.DocType.AADHAAR_OCR;
        private DocScanner.DocSide docSide = DocScanner.DocSide.BOTH;
        /**
         * Last successful scan result; null before any success and after "scan again".
         * onConfirmDetailsClicked does nothing while it is null.
         */
        private DocScanner.DocScannerResult scanned;
        /**
         * Set at each scanner launch and sent by onConfirmDetailsClicked as the start time, so it
         * always describes the latest attempt.
         */
        private String scanStartTime;
        /**
         * Counts scanner launches for the presenter's whole life and is never reset, so scan, scan
         * again, scan sends 2 with the confirmed details.
         */
        private int attemptNo;

        public PresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
            // A null map or a missing key keeps the default. valueOf throws
            // IllegalArgumentException if the text is not exactly one of the enum's constant
            // names.
            if (inParams != null && inParams.get(DocScanner.OCR_KEY_DOC_TYPE) != null) {
                docType = DocScanner.DocType.valueOf(inParams.get(DocScanner.OCR_KEY_DOC_TYPE));
            }
            // The side is read under the literal key "doc_side", while the type uses the shared
            // constant.
            if (inParams != null && inParams.get("doc_side") != null) {
                docSide = DocScanner.DocSide.valueOf(inParams.get("doc_side"));
            }
        }

        @Override
        public void onModuleBack() {
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // Only a newly created view needs the scanner set up and the instructions shown.
            // Reattaching the same view keeps whatever it is showing, such as displayed details.
            if (viewRecreated) {
                getView().initFrsDocScanner();
                getView().showInstructionsDialog();
            }
        }

        @Override
        public String getLicenseKey() {
            return getDataManager().getFrsScanLicenseKey();
        }

        @Override
        public Document getDocumentType(DocScanner.DocType docType) {
            // Maps the flow's type to the scanner's Document. AADHAAR_OCR and any type not listed
            // here fall through to ADR.
            switch (docType) {
                case PAN:
                    return Document.PAN;
                case DL:
                    return Document.DRV;
                case PASSPORT:
                    return Document.PPT;
                case VOTER_ID:
                    return Document.VID;
                default:
                    return Document.ADR;
            }
        }

        @Override
        public Utility.Side getDocumentSide(DocScanner.DocSide docSide) {
            // Only FRONT scans a single side; every other side, including the default BOTH, asks
            // for front and back.
            return docSide == DocScanner.DocSide.FRONT ? Utility.Side.FRONT : Utility.Side.FRONT_BACK;
        }

        @Override
        public void onScanDocClicked() {
            // The permission is checked on every click. If it is denied when asked, nothing
            // happens and the instructions stay up.
            if (getView().checkPermissions(Manifest.permission.CAMERA) == PermissionsView.PermissionStatus.GRANTED) {
                startScan();
            } else {
                getView().askPermissions(status -> {
                    if (status == PermissionsView.PermissionStatus.GRANTED) {
                        startScan();
                    }
                }, Manifest.permission.CAMERA);
            }
        }

        private void startScan() {
            // The time and the count are recorded before launching, so a launch that fails still
            // counts as an attempt.
            scanStartTime = TimeUtil.getCurDateTime();
            attemptNo++;
            getView().startScannerActivity(docType, docSide);
        }

        /** Read details are shown to be confirmed; a licence refusal (805, 806) fails the module. */
        @Override
        public void onScanResult(Single<DocScanner.DocScannerResult> scanResult) {
            // No schedulers are applied, so the callback runs on the thread the Single emits on;
            // DocScannerImpl returns Single.just, which emits at once on the subscribing thread.
            // The disposable is kept for cleanup.
            addToCleanup(scanResult.subscribe(result -> {
                if (result.getStatus() == DocScanner.Status.SUCCESS) {
                    // Stored before the details are shown, so a confirm press can never find the
                    // shown data missing.
                    scanned = result;
                    getView().hideInstructionsDialog();
                    getView().displayData(result.getOcrField(DocScanner.OCR_KEY_NAME),
                            result.getOcrField(DocScanner.OCR_KEY_FATHER_NAME),
                            result.getOcrField(DocScanner.OCR_KEY_MOTHER_NAME),
                            result.getOcrField(DocScanner.OCR_KEY_GENDER),
                            result.getOcrField(DocScanner.OCR_KEY_DOB),
                            result.getOcrField(DocScanner.OCR_KEY_ADDRESS),
                            null, null, result.getFacePhoto(), null,
                            result.getOcrField(DocScanner.OCR_KEY_DOC_NO_1) != null ? "Document no." : null,
                            result.getOcrField(DocScanner.OCR_KEY_DOC_NO_1),
                            result.getOcrField(DocScanner.OCR_KEY_DOC_NO_2) != null ? "Document no. 2" : null,
                            result.getOcrField(DocScanner.OCR_KEY_DOC_NO_2));
                } else {
                    // Any other failure, for example 804 for a cancelled scan, leaves the step
                    // open, so the customer can scan again.
                    getView().showError(result.getFailureMessage());
                    if (result.getFailureCode() == 805 || result.getFailureCode() == 806) {
                        finish(FlowModule.FlowModuleResult.Status.FAILED);
                    }
                }
            }));
        }

        @Override
        public void onScanAgainClicked() {
            // Dropping the result makes Confirm a no-op until a new scan succeeds.
            scanned = null;
            getView().showInstructionsDialog();
        }

        @Override
        public void onConfirmDetailsClicked() {
            if (scanned == null) {
                return;
            }
            // The end time is taken when Confirm is pressed, not when the scan ended. The upload
            // runs on the io scheduler and reports on the main thread.
            getView().showLoading("Saving your details...");
            addToCleanup(getDataManager().addKycInfo(getDataManager().getClientCode(), getDataManager().getSessionId(),
                    getDataManager().getUserId(), getDataManager().getTxnId(), getDataManager().getOptionCode(),
                    getDataManager().getSubOptionCode(), docType, null, scanStartTime, TimeUtil.getCurDateTime(),
                    attemptNo, scanned.getOcrMap())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        getView().hideLoading();
                        // The result is saved under docType's ordinal only after the upload
                        // succeeds. Reordering the enum's constants therefore changes the key it
                        // is saved under.
                        getDataManager().addDocScannerResult(docType.ordinal(), scanned);
                        finish(FlowModule.FlowModuleResult.Status.SUCCESS);
                    }, throwable -> {
                        getView().hideLoading();
                        // scanned is kept on failure, so pressing Confirm again retries the same
                        // upload.
                        getView().showError(throwable.getMessage());
                    }));
        }

        @Override
        public void onBackPressed() {
            // Back on the instructions leaves the step. Back from the details returns to the
            // instructions but keeps scanned.
            if (getView().areInstructionsVisible()) {
                getSdkBus().goToPreviousModule.onNext(0);
            } else {
                getView().showInstructionsDialog();
            }
        }

        private void finish(FlowModule.FlowModuleResult.Status status) {
            // Every exit from this step goes through here, with null as the result's first
            // argument.
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, status));
        }
    }
}
