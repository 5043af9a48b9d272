/*
 * Displays two columns of KYC details, document images and a document-face versus live-face match
 * result, as a passive MVP view whose content the presenter pushes in through the setter methods.
 * onCreateView inflates the layout, caches each view it needs in fields, wires BackClickListener
 * to the toolbar navigation and DoneClickListener to the Done button, and sets the toolbar title
 * from the presenter. Most text setters go through setRow, which shows a label/value pair with
 * presenter-formatted text or hides both when the value is null. The setters use the cached
 * fields, so they only work after onCreateView has run, and the presenter must be injected before
 * then because onCreateView reads it.
 */
package com.lantelio.videoidkyc.kycdata;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;

/**
 * The presenter and activity fields used throughout are inherited, not declared here; the listener
 * classes reach them through this fragment.
 */
public class KycDataFragment extends MvpFragment<KycDataContract.KycDataView, KycDataContract.KycDataPresenter>
        implements KycDataContract.KycDataView {

    /**
     * Views cached by onCreateView. Org-suffixed views are filled by the setters without Declared
     * in their names, and Dcl-suffixed views by the setDeclared setters. Each label/value pair is
     * shown or hidden together by setRow.
     */
    private TextView mobileLabelOrgTv;
    private TextView mobileOrgTv;
    private TextView addressLabelOrgTv;
    private TextView addressOrgTv;
    private TextView docNo1LabelDclTv;
    private TextView docNo1DclTv;
    private TextView docVerificationStatusLabelDclTv;
    private TextView docVerificationStatusDclTv;
    private TextView docVerificationStatusLabelOrgTv;
    private TextView docVerificationStatusOrgTv;
    private TextView vrfByLabelDclTv;
    private TextView vrfByDclTv;
    private TextView vrfUsingLabelDclTv;
    private TextView vrfUsingDclTv;
    private TextView nameLabelDclTv;
    private TextView nameDclTv;
    private TextView fathersNameLabelDclTv;
    private TextView fathersNameDclTv;
    private TextView mothersNameLabelDclTv;
    private TextView mothersNameDclTv;
    private TextView genderLabelDclTv;
    private TextView genderDclTv;
    private TextView dobLabelDclTv;
    private TextView dobDclTv;
    private TextView emailLabelDclTv;
    private TextView emailDclTv;
    private TextView mobileLabelDclTv;
    private TextView mobileDclTv;
    private TextView addressLabelDclTv;
    private TextView addressDclTv;
    /**
     * Overlay toggled by showLoading and hideLoading; loadingTv holds its message.
     */
    private View loadingParentV;
    private TextView loadingTv;
    private Button doneBtn;
    private TextView dclKycInfoTitleTv;
    private TextView orgKycInfoTitleTv;
    private TextView equalSignTv;
    private TextView liveFaceLabelTv;
    /**
     * Root layout, used only as the anchor view for error snackbars.
     */
    private ConstraintLayout parentCl;
    /**
     * Shows either a plain background colour (setDefaultDocValues, setDocFace(int)) or a bitmap
     * (setDocFace(Bitmap)).
     */
    private ImageView docFaceIv;
    private TextView matchStatusLabelTv;
    private ImageView liveFaceIv;
    private TextView matchStatusTv;
    private TextView agentStatusLabel;
    private TextView agentStatusTv;
    private ImageView docFrontIv;
    private ImageView docBackIv;
    private TextView vrfByLabelOrgTv;
    private TextView vrfUsingLabelOrgTv;
    private TextView vrfUsingOrgTv;
    private TextView vrfByOrgTv;
    private TextView docNo1LabelOrgTv;
    private TextView docNo1OrgTv;
    private TextView nameLabelOrgTv;
    private TextView nameOrgTv;
    private TextView fathersNameLabelOrgTv;
    private TextView fathersNameOrgTv;
    private TextView mothersNameLabelOrgTv;
    private TextView mothersNameOrgTv;
    private TextView genderLabelOrgTv;
    private TextView genderOrgTv;
    private TextView dobLabelOrgTv;
    private TextView dobOrgTv;
    private TextView emailLabelOrgTv;
    private TextView emailOrgTv;

    @Override
    public int getBannerView() {
        return R.id.banner;
    }

    @Override
    public int getClientLogoIvResId() {
        return R.id.clientLogoIv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vikyc_fragment_kyc_data, container, false);
        // Each lookup must find its id in this layout. Otherwise the field stays null, and the
        // first setter that touches it throws a NullPointerException.
        docFaceIv = v.findViewById(R.id.docFaceIv);
        liveFaceIv = v.findViewById(R.id.liveFaceIv);
        matchStatusLabelTv = v.findViewById(R.id.matchStatusLabel);
        matchStatusTv = v.findViewById(R.id.matchStatusTv);
        agentStatusLabel = v.findViewById(R.id.agentStatusLabel);
        agentStatusTv = v.findViewById(R.id.agentStatusTv);
        docFrontIv = v.findViewById(R.id.docFrontIv);
        docBackIv = v.findViewById(R.id.docBackIv);
        vrfByLabelOrgTv = v.findViewById(R.id.vrfByLabelOrgTv);
        vrfUsingLabelOrgTv = v.findViewById(R.id.vrfUsingLabelOrgTv);
        vrfUsingOrgTv = v.findViewById(R.id.vrfUsingOrgTv);
        vrfByOrgTv = v.findViewById(R.id.vrfByOrgTv);
        docNo1LabelOrgTv = v.findViewById(R.id.docNo1LabelOrgTv);
        docNo1OrgTv = v.findViewById(R.id.docNo1OrgTv);
        nameLabelOrgTv = v.findViewById(R.id.nameLabelOrgTv);
        nameOrgTv = v.findViewById(R.id.nameOrgTv);
        fathersNameLabelOrgTv = v.findViewById(R.id.fathersNameLabelOrgTv);
        fathersNameOrgTv = v.findViewById(R.id.fathersNameOrgTv);
        mothersNameLabelOrgTv = v.findViewById(R.id.mothersNameLabelOrgTv);
        mothersNameOrgTv = v.findViewById(R.id.mothersNameOrgTv);
        genderLabelOrgTv = v.findViewById(R.id.genderLabelOrgTv);
        genderOrgTv = v.findViewById(R.id.genderOrgTv);
        dobLabelOrgTv = v.findViewById(R.id.dobLabelOrgTv);
        dobOrgTv = v.findViewById(R.id.dobOrgTv);
        emailLabelOrgTv = v.findViewById(R.id.emailLabelOrgTv);
        emailOrgTv = v.findViewById(R.id.emailOrgTv);
        mobileLabelOrgTv = v.findViewById(R.id.mobileLabelOrgTv);
        mobileOrgTv = v.findViewById(R.id.mobileOrgTv);
        addressLabelOrgTv = v.findViewById(R.id.addressLabelOrgTv);
        addressOrgTv = v.findViewById(R.id.addressOrgTv);
        docNo1LabelDclTv = v.findViewById(R.id.docNo1LabelDclTv);
        docNo1DclTv = v.findViewById(R.id.docNo1DclTv);
        docVerificationStatusLabelDclTv = v.findViewById(R.id.docVerificationStatusLabelDclTv);
        docVerificationStatusDclTv = v.findViewById(R.id.docVerificationStatusDclTv);
        docVerificationStatusLabelOrgTv = v.findViewById(R.id.docVerificationStatusLabelOrgTv);
        docVerificationStatusOrgTv = v.findViewById(R.id.docVerificationStatusOrgTv);
        vrfByLabelDclTv = v.findViewById(R.id.vrfByLabelDclTv);
        vrfByDclTv = v.findViewById(R.id.vrfByDclTv);
        vrfUsingLabelDclTv = v.findViewById(R.id.vrfUsingLabelDclTv);
        vrfUsingDclTv = v.findViewById(R.id.vrfUsingDclTv);
        nameLabelDclTv = v.findViewById(R.id.nameLabelDclTv);
        nameDclTv = v.findViewById(R.id.nameDclTv);
        fathersNameLabelDclTv = v.findViewById(R.id.fathersNameLabelDclTv);
        fathersNameDclTv = v.findViewById(R.id.fathersNameDclTv);
        mothersNameLabelDclTv = v.findViewById(R.id.mothersNameLabelDclTv);
        mothersNameDclTv = v.findViewById(R.id.mothersNameDclTv);
        genderLabelDclTv = v.findViewById(R.id.genderLabelDclTv);
        genderDclTv = v.findViewById(R.id.genderDclTv);
        dobLabelDclTv = v.findViewById(R.id.dobLabelDclTv);
        dobDclTv = v.findViewById(R.id.dobDclTv);
        emailLabelDclTv = v.findViewById(R.id.emailLabelDclTv);
        emailDclTv = v.findViewById(R.id.emailDclTv);
        mobileLabelDclTv = v.findViewById(R.id.mobileLabelDclTv);
        mobileDclTv = v.findViewById(R.id.mobileDclTv);
        addressLabelDclTv = v.findViewById(R.id.addressLabelDclTv);
        addressDclTv = v.findViewById(R.id.addressDclTv);
        loadingParentV = v.findViewById(R.id.loadingParentV);
        loadingTv = v.findViewById(R.id.loadingTv);
        doneBtn = v.findViewById(R.id.doneBtn);
        dclKycInfoTitleTv = v.findViewById(R.id.dclKycInfoTitleTv);
        orgKycInfoTitleTv = v.findViewById(R.id.orgKycInfoTitleTv);
        equalSignTv = v.findViewById(R.id.equalSignTv);
        liveFaceLabelTv = v.findViewById(R.id.liveFaceLabelTv);
        parentCl = v.findViewById(R.id.parentCl);

        // The toolbar is not kept in a field; only its listener and title are set here. Each
        // listener object holds a reference back to this fragment.
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        doneBtn.setOnClickListener(new DoneClickListener(this));

        // Reads the injected presenter, so dependency injection must already have happened when
        // the view is created.
        toolbar.setTitle(presenter.getScreenTitle());

        return v;
    }

    // Shows the label/value pair with the formatted value, or hides both when there is no value.
    private void setRow(String value, TextView labelTv, TextView valueTv) {
        // Clearing first means a hidden row keeps no stale text. For example, setRow(null, ...)
        // after setRow("A", ...) leaves the value view empty and GONE, while a non-null value at
        // once replaces the empty text with formatValue(value).
        valueTv.setText("");
        // Only null hides the row; an empty string still counts as a value, so the row stays
        // visible with whatever formatValue("") returns.
        if (value == null) {
            labelTv.setVisibility(View.GONE);
            valueTv.setVisibility(View.GONE);
        } else {
            labelTv.setVisibility(View.VISIBLE);
            valueTv.setVisibility(View.VISIBLE);
            valueTv.setText(presenter.formatValue(value));
        }
    }

    @Override
    public void setDefaultDocValues() {
        // Resets the face-match area to a neutral state: gray placeholder backgrounds for both
        // faces, the not-found match text in black, and a "?" between the faces. It does not
        // change any view's visibility.
        docFaceIv.setBackgroundColor(Color.GRAY);
        liveFaceIv.setBackgroundColor(Color.GRAY);
        matchStatusTv.setText(R.string.match_status_not_found);
        equalSignTv.setText("?");
        matchStatusTv.setTextColor(Color.BLACK);
    }

    @Override
    public void setDefaultAgentStatus() {
        // Hides the agent status row; setVerifiedAgentStatus with non-null text shows it again.
        setRow(null, agentStatusLabel, agentStatusTv);
    }

    @Override
    public void setName(String value) {
        setRow(value, nameLabelOrgTv, nameOrgTv);
    }

    @Override
    public void setFatherName(String value) {
        setRow(value, fathersNameLabelOrgTv, fathersNameOrgTv);
    }

    @Override
    public void setMotherName(String value) {
        setRow(value, mothersNameLabelOrgTv, mothersNameOrgTv);
    }

    @Override
    public void setGender(String value) {
        setRow(value, genderLabelOrgTv, genderOrgTv);
    }

    @Override
    public void setDOB(String value) {
        setRow(value, dobLabelOrgTv, dobOrgTv);
    }

    @Override
    public void setEmail(String value) {
        setRow(value, emailLabelOrgTv, emailOrgTv);
    }

    @Override
    public void setMobile(String value) {
        setRow(value, mobileLabelOrgTv, mobileOrgTv);
    }

    @Override
    public void setAddress(String value) {
        setRow(value, addressLabelOrgTv, addressOrgTv);
    }

    @Override
    public void setDeclaredName(String value) {
        setRow(value, nameLabelDclTv, nameDclTv);
    }

    @Override
    public void setDeclaredFatherName(String value) {
        setRow(value, fathersNameLabelDclTv, fathersNameDclTv);
    }

    @Override
    public void setDeclaredMotherName(String value) {
        setRow(value, mothersNameLabelDclTv, mothersNameDclTv);
    }

    @Override
    public void setDeclaredGender(String value) {
        setRow(value, genderLabelDclTv, genderDclTv);
    }

    @Override
    public void setDeclaredDOB(String value) {
        setRow(value, dobLabelDclTv, dobDclTv);
    }

    @Override
    public void setDeclaredEmail(String value) {
        setRow(value, emailLabelDclTv, emailDclTv);
    }

    @Override
    public void setDeclaredMobile(String value) {
        setRow(value, mobileLabelDclTv, mobileDclTv);
    }

    @Override
    public void setDeclaredAddress(String value) {
        setRow(value, addressLabelDclTv, addressDclTv);
    }

    @Override
    public void setDeclaredDocType(String value) {
        dclKycInfoTitleTv.setVisibility(View.VISIBLE);
        docNo1LabelDclTv.setText(value);
    }

    @Override
    public void setDeclaredDocId(String value) {
        // A null id hides the doc-number label as well, even if setDeclaredDocType has already
        // given it text.
        setRow(value, docNo1LabelDclTv, docNo1DclTv);
    }

    @Override
    public void setDeclaredDocVerificationStatus(String value) {
        setRow(value, docVerificationStatusLabelDclTv, docVerificationStatusDclTv);
    }

    @Override
    public void setDeclaredVerifiedUsing(String value) {
        setRow(value, vrfUsingLabelDclTv, vrfUsingDclTv);
    }

    @Override
    public void setDeclaredVerifiedBy(String value) {
        setRow(value, vrfByLabelDclTv, vrfByDclTv);
    }

    @Override
    public void setDocType(String value) {
        docNo1LabelOrgTv.setText(value);
    }

    @Override
    public void setDocId(String value) {
        setRow(value, docNo1LabelOrgTv, docNo1OrgTv);
    }

    @Override
    public void setDocVerificationStatus(String value) {
        setRow(value, docVerificationStatusLabelOrgTv, docVerificationStatusOrgTv);
    }

    @Override
    public void setVerifiedUsing(String value) {
        setRow(value, vrfUsingLabelOrgTv, vrfUsingOrgTv);
    }

    @Override
    public void setVerifiedBy(String value) {
        setRow(value, vrfByLabelOrgTv, vrfByOrgTv);
    }

    @Override
    public void setDocFrontImage(String value) {
        docFrontIv.setVisibility(View.VISIBLE);
        docFrontIv.setImageBitmap(presenter.loadImage(value));
    }

    @Override
    public void setDocBackImage(String value) {
        docBackIv.setVisibility(View.VISIBLE);
        docBackIv.setImageBitmap(presenter.loadImage(value));
    }

    @Override
    public void setDeclaredDefaultValue() {
        dclKycInfoTitleTv.setVisibility(View.GONE);
        setRow(null, docNo1LabelDclTv, docNo1DclTv);
        setRow(null, docVerificationStatusLabelDclTv, docVerificationStatusDclTv);
        setRow(null, vrfByLabelDclTv, vrfByDclTv);
        setRow(null, vrfUsingLabelDclTv, vrfUsingDclTv);
        setRow(null, nameLabelDclTv, nameDclTv);
        setRow(null, fathersNameLabelDclTv, fathersNameDclTv);
        setRow(null, mothersNameLabelDclTv, mothersNameDclTv);
        setRow(null, genderLabelDclTv, genderDclTv);
        setRow(null, dobLabelDclTv, dobDclTv);
        setRow(null, emailLabelDclTv, emailDclTv);
        setRow(null, mobileLabelDclTv, mobileDclTv);
        setRow(null, addressLabelDclTv, addressDclTv);
    }

    @Override
    public void setLiveFace(Bitmap liveFace) {
        liveFaceIv.setImageBitmap(liveFace);
    }

    @Override
    public void setDocFace(int docFace) {
        docFaceIv.setBackgroundColor(docFace);
    }

    @Override
    public void setDocFace(Bitmap docFace) {
        docFaceIv.setImageBitmap(docFace);
    }

    @Override
    public void setMatchStatus(String matchStatus) {
        matchStatusTv.setText(matchStatus);
    }

    @Override
    public void setVerifiedAgentStatus(String text) {
        setRow(text, agentStatusLabel, agentStatusTv);
    }

    @Override
    public void setVerifiedAgentStatusColor(int color) {
        agentStatusTv.setTextColor(color);
    }

    @Override
    public void setEqualSigns(String text) {
        equalSignTv.setText(text);
    }

    @Override
    public void setMatchColor(int color) {
        matchStatusTv.setTextColor(color);
    }

    @Override
    public void hideEqualSigns() {
        equalSignTv.setVisibility(View.GONE);
    }

    @Override
    public void hideLiveFace() {
        liveFaceLabelTv.setVisibility(View.GONE);
        liveFaceIv.setVisibility(View.GONE);
    }

    @Override
    public void hideMatchStatus() {
        matchStatusLabelTv.setVisibility(View.GONE);
        matchStatusTv.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String text) {
        loadingTv.setText(text);
        loadingParentV.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingParentV.setVisibility(View.GONE);
    }

    @Override
    public void showError(String text) {
        Snackbar snackbar = Snackbar.make(parentCl, text, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onBackPressed() {
        presenter.onModuleBack();
        return true;
    }

    @Override
    protected void injectMvpDependencies(BaseActivity baseActivity) {
        DaggerKycDataComponent.builder()
                .sdkComponent(baseActivity.getSdkComponent())
                .build()
                .inject(this);
    }

    /**
     * Fragment-scoped injector for this screen. Its generated builder is used in
     * injectMvpDependencies.
     */
    @FragmentScope
    interface KycDataComponent extends FragmentComponent<KycDataFragment> {
    }

    /**
     * Declares a mapping from a KycDataModule to the KycDataPresenter type the fragment uses.
     */
    public static abstract class PresenterModule {
        public abstract KycDataContract.KycDataPresenter kycDataModule(KycDataContract.KycDataModule kycDataModule);
    }
}
