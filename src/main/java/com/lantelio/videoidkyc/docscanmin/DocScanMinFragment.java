/*
 * Runs a document scan and shows the extracted details for the user to confirm. onCreateView binds
 * the layout's label and value views. It also wires the scan, confirm, scan-again and toolbar
 * navigation clicks to small listener classes that call the presenter or the activity. When the
 * presenter asks for a scan, startScannerActivity builds a config for the requested type and side
 * and starts the document-scan SDK with this fragment as the callback. Results and failures go
 * through the DocScanner from initFrsDocScanner into a Single for the presenter. The presenter
 * then switches between the instructions card and the scanned-data layout and fills the rows
 * through displayData.
 */
package com.lantelio.videoidkyc.docscanmin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zennetia.android.sdk.scanid.callback.OctusResultCallback;
import com.zennetia.android.sdk.scanid.settings.Octus;
import com.zennetia.android.sdk.scanid.settings.OctusConfig;
import com.zennetia.android.sdk.scanid.util.Country;
import com.zennetia.android.sdk.scanid.util.Utility;
import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.flow.module.DocScanner;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;
import com.lantelio.base.ui.mvp.PermissionsView;
import com.lantelio.base.util.Util;
import com.lantelio.videoidkyc.docscanmin.scanner.DocScannerImpl;
import com.scanner.android.sdk.core.model.ScanResult;

import io.reactivex.Single;

public class DocScanMinFragment
        extends MvpFragment<DocScanMinContract.View, DocScanMinContract.Presenter>
        implements DocScanMinContract.View, OctusResultCallback {

    private final String logTag = Util.getLogTag(this);

    /**
     * Assigned in initFrsDocScanner. Both scan callbacks read it, so it must be set before a scan
     * returns.
     */
    private DocScanner docScanner;

    /**
     * Looked up in onCreateView but not changed by the loading calls below.
     */
    private View loadingFrame;

    /**
     * Dimming layer that is shown and hidden together with the instructions card.
     */
    private View scrim;

    /**
     * Serves as the label for the name value in displayData, so it is hidden whenever the name is
     * null.
     */
    private TextView detailsLabel;

    /**
     * The text of the two document-number labels comes from displayData at run time. The other
     * labels keep their layout text.
     */
    private TextView docNo1Label;

    private TextView docNo2Label;

    private TextView fatherNameLabel;

    private TextView motherNameLabel;

    private TextView genderLabel;

    private TextView dobLabel;

    private TextView addressLabel;

    private TextView docNo1Value;

    private TextView docNo2Value;

    private TextView nameValue;

    private TextView fatherNameValue;

    private TextView motherNameValue;

    private TextView genderValue;

    private TextView dobValue;

    private TextView addressValue;

    /**
     * Its visibility is the only state areInstructionsVisible reads.
     */
    private View instructionsCard;

    /**
     * Holds the scanned fields. It is shown exactly when the instructions card is hidden.
     */
    private View scanDataLayout;

    private Toolbar toolbar;

    public DocScanMinFragment() {
        // Required empty public constructor
    }

    @Override
    protected void injectMvpDependencies(final BaseActivity activity) {
        // Same injection path as the other module fragments: the generated component is built from
        // the activity's SDK component and injects this fragment.
        DaggerKycDataComponent.builder()
                .sdkComponent(activity.getSdkComponent())
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vikyc_dsm_fragment_doc_scan, container, false);
        loadingFrame = view.findViewById(R.id.loadingFl);
        scrim = view.findViewById(R.id.scrimV);
        instructionsCard = view.findViewById(R.id.instructionsCv);

        scanDataLayout = view.findViewById(R.id.scanDataCl);

        docNo1Label = view.findViewById(R.id.docNo1LabelTv);

        docNo2Label = view.findViewById(R.id.docNo2LabelTv);

        detailsLabel = view.findViewById(R.id.detailsLabelTv);
        fatherNameLabel = view.findViewById(R.id.fatherNameLabelTv);
        motherNameLabel = view.findViewById(R.id.motherNameLabelTv);
        genderLabel = view.findViewById(R.id.genderLabelTv);
        dobLabel = view.findViewById(R.id.dobLabelTv);
        addressLabel = view.findViewById(R.id.addressLabelTv);

        docNo1Value = view.findViewById(R.id.docNo1Tv);

        docNo2Value = view.findViewById(R.id.docNo2Tv);

        nameValue = view.findViewById(R.id.nameTv);
        fatherNameValue = view.findViewById(R.id.fatherNameTv);
        motherNameValue = view.findViewById(R.id.motherNameTv);
        genderValue = view.findViewById(R.id.genderTv);
        dobValue = view.findViewById(R.id.dobTv);
        addressValue = view.findViewById(R.id.addressTv);

        // Each listener holds this fragment and reaches its presenter on click, so injection must
        // be done before the first tap.
        final View scanBtn = view.findViewById(R.id.scanDocBtn);
        scanBtn.setOnClickListener(new ScanDocClickListener(this));

        final View confirmBtn = view.findViewById(R.id.confirmDetailsBtn);
        confirmBtn.setOnClickListener(new ConfirmClickListener(this));

        final View scanAgainBtn = view.findViewById(R.id.scanAgainBtn);
        scanAgainBtn.setOnClickListener(new ScanAgainClickListener(this));

        toolbar = view.findViewById(R.id.toolbar);
        // The navigation icon routes to the activity's back handling.
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        // The initial title comes from the presenter. showInstructionsDialog restores it later.
        toolbar.setTitle(presenter.getScreenTitle());

        return view;
    }

    @Override
    public void initFrsDocScanner() {
        docScanner = new DocScannerImpl();
    }

    // /////////////////////////////////////////////////////////////////
    // DocScanner ->
    // /////////////////////////////////////////////////////////////////

    @Override
    public void startScannerActivity(final DocScanner.DocType docType,
                                     final DocScanner.DocSide docSide) {

        presenter.getLicenseKey();

        // The config uses manual scan mode, no SDK instructions, a vibration alert, English,
        // documents from India and a masked Aadhaar number. The presenter maps the app's document
        // type and side enums to SDK values.
        OctusConfig.Builder sdkConfigBuilder = new OctusConfig.Builder()
                .setLicenseKey(presenter.getLicenseKey())
                .showInstruction(false)
                .setScanMode(Utility.ScanMode.MANUAL)
                .dataPointsAll(false)
                .orientationFlat(false)
                .setScanAlertType(Utility.Alert.VIBRATION)
                .setLanguage(Utility.Language.EN)
                .setDocumentCountry(Country.IN)
                .setDocumentType(presenter.getDocumentType(docType))
                .setDocumentSubType(Utility.SubType.OCR)
                .setDocumentSide(presenter.getDocumentSide(docSide))
                .aadhaarNumberMasked(true);
        // The AADHAAR_QR type replaces the OCR sub type set above with QR code. The builder keeps
        // the later setting, so this check must stay after the chain.
        if (docType == DocScanner.DocType.AADHAAR_QR) {
            sdkConfigBuilder.setDocumentSubType(Utility.SubType.QR_CODE);
        }

        OctusConfig sdkConfig = sdkConfigBuilder.build();

        // Applies the config and initialises the SDK with the activity and this callback, with
        // logs enabled on every run.
        Octus.setSdkConfig(sdkConfig)
                .enableLogs()
                .initialise(activity, this);
    }

    @Override
    public void onScanSuccess(final ScanResult result) {
        // Success and failure both become a scanner result, so the presenter handles one
        // result type; docScanner must be set by initFrsDocScanner first.
        Single<DocScanner.DocScannerResult> scanResult = docScanner.processResult(result);
        presenter.onScanResult(scanResult);
    }

    @Override
    public void onScanFailure(final String errorCode) {
        // A failure code goes through the String overload of processResult and reaches the
        // presenter as the same result type as a success.
        Single<DocScanner.DocScannerResult> scanResult = docScanner.processResult(errorCode);
        presenter.onScanResult(scanResult);
    }

    // ////////////////////////////////////////////////////////////////////////
    // DocScanMinContract.View ->
    // ////////////////////////////////////////////////////////////////////////

    /* Override Methods */

    @Override
    public boolean onBackPressed() {
        // Returning true marks the press as handled here. The presenter decides whether to close
        // the screen or step back.
        presenter.onBackPressed();
        return true;
    }

    @Override
    public void askPermissions(final PermissionsView.PermissionsResultListener permissionsResultListener,
                               final String... permissions) {
        activity.askPermissions(permissionsResultListener, permissions);
    }

    @Override
    public PermissionsView.PermissionStatus checkPermissions(final String... permissions) {
        return activity.checkPermissions(permissions);
    }

    @Override
    public void showToast(final String message) {
        // Long toast on the host activity. showError shows errors the same way.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(final String error) {
        showToast(error);
    }

    @Override
    public void showLoading(final String message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public boolean areInstructionsVisible() {
        // Card visibility doubles as the instructions state, so no separate flag can drift out of
        // step with the screen.
        return instructionsCard.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showInstructionsDialog() {
        // The card and scrim cover the screen while the scanned data is hidden.
        // hideInstructionsDialog reverses all three views and sets a fixed title instead of the
        // presenter's.
        instructionsCard.setVisibility(View.VISIBLE);
        scrim.setVisibility(View.VISIBLE);
        scanDataLayout.setVisibility(View.GONE);
        toolbar.setTitle(presenter.getScreenTitle());
    }

    @Override
    public void hideInstructionsDialog() {
        instructionsCard.setVisibility(View.GONE);
        scrim.setVisibility(View.GONE);
        scanDataLayout.setVisibility(View.VISIBLE);
        toolbar.setTitle("Verify your details");
    }

    @Override
    public void displayData(final String name, final String fatherName,
                            final String motherName, final String genderName,
                            final String dobName, final String addressName,
                            final String aadhaarNumber, final String signatureName,
                            final String faceImageName, final String referenceNo,
                            final String docNo1Name, final String docNo1Num,
                            final String docNo2Name, final String docNo2Num) {

        // The name row uses detailsLabel as its label, so a null name hides that heading too.
        bindValue(name, detailsLabel, nameValue);
        bindValue(fatherName, fatherNameLabel, fatherNameValue);
        bindValue(motherName, motherNameLabel, motherNameValue);
        bindValue(genderName, genderLabel, genderValue);
        bindValue(dobName, dobLabel, dobValue);
        bindValue(addressName, addressLabel, addressValue);

        // Document-number rows take their label text from the caller. A null label hides the row
        // even when a number is present. For example, docNo2Name null with docNo2Num set leaves
        // both views gone.
        bindLabeledValue(docNo1Name, docNo1Num, docNo1Label, docNo1Value);
        bindLabeledValue(docNo2Name, docNo2Num, docNo2Label, docNo2Value);
    }

    @Override
    public void showClientLogo(final Bitmap bitmap) {
        return;
    }

    private static void bindValue(final String value, final TextView labelV,
                                  final TextView valueV) {
        // The value is cleared first, so a row hidden after an earlier scan keeps no old text. For
        // example, a first scan with a mother's name and a second without one leaves that value
        // empty and both views gone.
        valueV.setText("");
        if (value == null) {
            labelV.setVisibility(View.GONE);
            valueV.setVisibility(View.GONE);
            return;
        }

        labelV.setVisibility(View.VISIBLE);
        valueV.setVisibility(View.VISIBLE);
        valueV.setText(value);
    }

    private static void bindLabeledValue(final String label, final String value,
                                         final TextView labelV, final TextView valueV) {
        // Only the label decides visibility here, and unlike bindValue a hidden row keeps whatever
        // text it had before.
        if (label == null) {
            labelV.setVisibility(View.GONE);
            valueV.setVisibility(View.GONE);
            return;
        }

        labelV.setVisibility(View.VISIBLE);
        labelV.setText(label);
        valueV.setVisibility(View.VISIBLE);
        valueV.setText(value);
    }

    public float getScaledDensity() {
        // Returns the display density factor, not the font-scaled density. For example, it returns
        // 2.0 on a 320 dpi screen.
        return activity.getResources().getDisplayMetrics().density;
    }

    /* Binds the presenter implementation to the contract's presenter */
    public abstract static class DocScanMinModule {

        /**
         * Maps the concrete presenter implementation to the contract type for injection into this
         * fragment.
         */
        public abstract DocScanMinContract.Presenter bindPresenter(DocScanMinContract.PresenterImpl presenter);
    }

    /**
     * The dagger component for {@link DocScanMinFragment} Dependencies provided: {@link DocScanMinModule}
     */
    @FragmentScope
    interface DocScanMinComponent extends FragmentComponent<DocScanMinFragment> {
    }
}
