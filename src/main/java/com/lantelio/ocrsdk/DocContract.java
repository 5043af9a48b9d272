/*
 * The presenter drives the document screen through View and reports to the flow over the SDK bus.
 * onModuleStart reads the document type and side, and onAttach sets up the scanner and shows the
 * instructions. A scan click checks camera permission and starts the scanner; onScanResult either
 * keeps the result and shows its image or logs the failure. onProceedClicked uploads the kept
 * result and ends the module. The fields docType, docSide, scanned, scanStartTime and attemptNo
 * carry state between these steps, and proceed does nothing until a successful scan has set
 * scanned.
 */
package com.lantelio.ocrsdk;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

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

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Contract of the document module (DOC): instructions, the scan by the ID scanner, the scanned
 * image shown (watermarked when the client asks for it), then the scan is uploaded. The module's
 * parameters name the document ("doc_type", a DocScanner.DocType) and the sides ("doc_side").
 */
public interface DocContract {

    /**
     * The presenter always calls setWatermarkParam right before getWatermarkedImage and shows what
     * the second returns in place of the decoded scan.
     */
    interface View extends BaseView, LoadingView, PermissionsView {
        void init(String docName);

        void hideProceedButton();

        void showProceedButton();

        void initFrsDocScanner();

        void deleteDocImage();

        void displayDocImage(int drawableId);

        void displayDocImage(Bitmap imageBitmap);

        void setWatermarkParam(DocScanner.DocType docType, String side, String custName, String cafNo, String agName, String agId, Bitmap bitmapImage);

        Bitmap getWatermarkedImage();

        void showInstructions();

        void hideInstructions();

        boolean areInstructionsVisible();

        void showInsProceedBtn();

        void showDocButton();

        void hideDocButton();

        void enableGPS();

        String getLoc();

        /**
         * When called from this presenter the last argument is always true.
         */
        void startScannerActivity(DocScanner.DocType docType, DocScanner.DocSide docSide, boolean isAadhaarNumberMasked);
    }

    interface Presenter extends BasePresenter<View> {
        String getLicenseKey();

        Document getOctusDocType(DocScanner.DocType docType);

        Utility.Side getOctusDocSide(DocScanner.DocSide docSide);

        void onScanResult(Single<DocScanner.DocScannerResult> result);

        void onBackPressed();

        void onScanDocClicked();

        void onDeleteDocClicked();

        void onProceedClicked();

        void onInsProceedClicked();

        void onInsBackClicked();
    }

    /** Provides the presenter of the document module. */
    abstract class DocModule {
        public abstract Presenter presenter(DocPresenterImpl presenter);
    }

    /**
     * Defaults to an AADHAAR_OCR document with both sides, used when the module gets no
     * parameters.
     */
    class DocPresenterImpl extends BasePresenterImpl<View> implements Presenter {

        private DocScanner.DocType docType = DocScanner.DocType.AADHAAR_OCR;
        private DocScanner.DocSide docSide = DocScanner.DocSide.BOTH;
        /**
         * Set only by a successful scan and cleared on module start and on delete.
         */
        private DocScanner.DocScannerResult scanned;
        /**
         * Stamped by each startScan and used as the start time of both the failure record and the
         * upload.
         */
        private String scanStartTime;
        /**
         * Counts scan starts over the presenter's life and is never reset, so two scans, a delete
         * and one more scan send attempt 3.
         */
        private int attemptNo;

        public DocPresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
            // A value that matches no enum constant makes valueOf throw IllegalArgumentException;
            // a missing key keeps whatever type the field already holds.
            if (inParams != null && inParams.get(DocScanner.OCR_KEY_DOC_TYPE) != null) {
                docType = DocScanner.DocType.valueOf(inParams.get(DocScanner.OCR_KEY_DOC_TYPE));
            }
            if (inParams != null && inParams.get("doc_side") != null) {
                docSide = DocScanner.DocSide.valueOf(inParams.get("doc_side"));
            }
            // Clearing here keeps a scan from an earlier run of the module from being uploaded.
            scanned = null;
        }

        @Override
        public void onModuleBack() {
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // Runs only for a newly created view, so a kept view keeps its shown scan and buttons.
            if (viewRecreated) {
                getView().initFrsDocScanner();
                // The title comes from the mapped Document's toString, not from the DocType name.
                getView().init(getOctusDocType(docType).toString());
                getView().hideProceedButton();
                getView().showInstructions();
                getView().showInsProceedBtn();
            }
        }

        @Override
        public String getLicenseKey() {
            return getDataManager().getFrsScanLicenseKey();
        }

        @Override
        public Document getOctusDocType(DocScanner.DocType docType) {
            // PAN, DL, PASSPORT and VOTER_ID map one to one; every other type, AADHAAR_OCR
            // included, becomes ADR.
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
        public Utility.Side getOctusDocSide(DocScanner.DocSide docSide) {
            // Only FRONT asks for one side; BOTH and any other side become FRONT_BACK.
            return docSide == DocScanner.DocSide.FRONT ? Utility.Side.FRONT : Utility.Side.FRONT_BACK;
        }

        @Override
        public void onInsProceedClicked() {
            getView().hideInstructions();
            getView().showDocButton();
        }

        @Override
        public void onInsBackClicked() {
            getSdkBus().goToPreviousModule.onNext(0);
        }

        @Override
        public void onBackPressed() {
            // Back from the instructions leaves the module; back from the scan screen only brings
            // the instructions back, without clearing a scan already taken.
            if (getView().areInstructionsVisible()) {
                getSdkBus().goToPreviousModule.onNext(0);
            } else {
                getView().showInstructions();
            }
        }

        @Override
        public void onScanDocClicked() {
            // The dialog is shown only when permission is missing; a refusal shows an error and
            // leaves the user here to try again.
            if (getView().checkPermissions(Manifest.permission.CAMERA) == PermissionsView.PermissionStatus.GRANTED) {
                startScan();
            } else {
                getView().askPermissions(status -> {
                    if (status == PermissionsView.PermissionStatus.GRANTED) {
                        startScan();
                    } else {
                        getView().showError("Camera permission is needed to scan your document.");
                    }
                }, Manifest.permission.CAMERA);
            }
        }

        private void startScan() {
            // The time and count are taken before the scanner starts, so a cancelled or failed
            // scan still counts as an attempt.
            scanStartTime = TimeUtil.getCurDateTime();
            attemptNo++;
            getView().startScannerActivity(docType, docSide, true);
        }

        /**
         * A scanned document is shown for the customer to check; a licence refusal (805, 806)
         * fails the module, other failures are reported and the document can be scanned again.
         */
        @Override
        public void onScanResult(Single<DocScanner.DocScannerResult> result) {
            // No scheduler is set, so the handler runs on the thread where the Single emits; for
            // the Single.just results of FrsDocScanner that is the calling thread.
            addToCleanup(result.subscribe(scannerResult -> {
                if (scannerResult.getStatus() == DocScanner.Status.SUCCESS) {
                    // Only the first page is decoded for display; if decoding gives null the scan
                    // is still kept and proceed shown, but no image appears.
                    Bitmap image = BitmapFactory.decodeFile(scannerResult.getDocumentPhoto1());
                    // Watermarking needs both a decoded image and getPlmaRequired equal to YES in
                    // any letter case, and the side passed is always front.
                    if (image != null && "YES".equalsIgnoreCase(getDataManager().getPlmaRequired())) {
                        getView().setWatermarkParam(docType, "front", getDataManager().getCustomerName(),
                                getDataManager().getCAFNumber(), getDataManager().getAgentName(),
                                getDataManager().getAgentId(), image);
                        image = getView().getWatermarkedImage();
                    }
                    // Stored before display, so proceed uploads this result even when no image
                    // could be shown.
                    scanned = scannerResult;
                    if (image != null) {
                        getView().displayDocImage(image);
                    }
                    getView().hideDocButton();
                    getView().showProceedButton();
                } else {
                    getView().showError(scannerResult.getFailureMessage());
                    // onErrorComplete turns a failed write into completion, so the callback below
                    // runs whether or not the failure was recorded.
                    addToCleanup(getDataManager().addFailedOperation(getDataManager().getClientCode(),
                            getDataManager().getSessionId(), getDataManager().getUserId(), getDataManager().getTxnId(),
                            getDataManager().getOptionCode(), getDataManager().getSubOptionCode(), docType, null,
                            scanStartTime, TimeUtil.getCurDateTime(), scannerResult.getFailureCode(), attemptNo)
                            .onErrorComplete()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                // Checked only after the record call ends, so a licence failure is
                                // logged before the module finishes.
                                if (scannerResult.getFailureCode() == 805 || scannerResult.getFailureCode() == 806) {
                                    finish(FlowModule.FlowModuleResult.Status.FAILED);
                                }
                            }));
                }
            }, throwable -> getView().showError(throwable.getMessage())));
        }

        @Override
        public void onDeleteDocClicked() {
            scanned = null;
            getView().deleteDocImage();
            getView().hideProceedButton();
            getView().showDocButton();
        }

        /** Uploads the read fields and the page images (Base64 PNG). */
        @Override
        public void onProceedClicked() {
            // Guards proceed before any successful scan and after a delete.
            if (scanned == null) {
                return;
            }
            // The OCR map is copied so the images can be added without changing the stored result.
            Map<String, String> data = new HashMap<>(scanned.getOcrMap());
            putImage(data, DocScanner.OCR_KEY_DOC_FRONT, scanned.getDocumentPhoto1());
            putImage(data, DocScanner.OCR_KEY_DOC_BACK, scanned.getDocumentPhoto2());
            putImage(data, DocScanner.OCR_KEY_DOC_FACE, scanned.getFacePhoto());
            // The location is handed to the data manager before the upload starts.
            getDataManager().addLocation(getView().getLoc());
            getView().showLoading("Uploading your document...");
            addToCleanup(getDataManager().addKycInfo(getDataManager().getClientCode(), getDataManager().getSessionId(),
                    getDataManager().getUserId(), getDataManager().getTxnId(), getDataManager().getOptionCode(),
                    getDataManager().getSubOptionCode(), docType, null, scanStartTime, TimeUtil.getCurDateTime(),
                    attemptNo, data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        getView().hideLoading();
                        // The result is stored under the type's ordinal, so the key shifts if
                        // DocType constants are reordered.
                        getDataManager().addDocScannerResult(docType.ordinal(), scanned);
                        finish(FlowModule.FlowModuleResult.Status.SUCCESS);
                    }, throwable -> {
                        getView().hideLoading();
                        // The module stays open after a failed upload, so proceed can be pressed
                        // again with the same data and attemptNo.
                        getView().showError(throwable.getMessage());
                    }));
        }

        private static void putImage(Map<String, String> data, String key, String path) {
            // A null path or a file that doesn't decode leaves the key out of the map.
            Bitmap image = path != null ? BitmapFactory.decodeFile(path) : null;
            if (image != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored; NO_WRAP keeps the Base64
                // text on one line.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                data.put(key, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        }

        private void finish(FlowModule.FlowModuleResult.Status status) {
            // Only the status is sent; on success the scan itself was already handed to
            // addDocScannerResult.
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, status));
        }
    }
}
