/*
 * Shows the session's KYC record as the server holds it. When a new view attaches, onAttach first
 * resets every field to its default and then fetches the record. The reply's kycInfo JSON is
 * parsed with Gson and handed to show, which fills each section only if it is present: read data,
 * declared data, document images, live and document face with the match status, and the agent's
 * verdict. Any section that is missing keeps its default. Done reports success on the SDK bus, and
 * going back returns to the previous step.
 */
package com.lantelio.videoidkyc.kycdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.google.gson.Gson;
import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.mvp.BasePresenter;
import com.lantelio.base.ui.mvp.BasePresenterImpl;
import com.lantelio.base.ui.mvp.BaseView;
import com.lantelio.base.ui.mvp.LoadingView;
import com.lantelio.vikycapi.api.model.FetchKycInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * KYC data (KYC_DATA): what the server holds for the session, as read from the document and as
 * declared by the customer, the face match and the agent's verdict; Done ends the module.
 */
public interface KycDataContract {

    /**
     * Screen filled field by field by KycDataPresenterImpl; the set*Default* methods reset whole
     * sections.
     */
    interface KycDataView extends BaseView, LoadingView {
        void setDefaultDocValues();

        void setDefaultAgentStatus();

        void setName(String value);

        void setFatherName(String value);

        void setMotherName(String value);

        void setGender(String value);

        void setDOB(String value);

        void setEmail(String value);

        void setMobile(String value);

        void setAddress(String value);

        void setDeclaredName(String value);

        void setDeclaredFatherName(String value);

        void setDeclaredMotherName(String value);

        void setDeclaredGender(String value);

        void setDeclaredDOB(String value);

        void setDeclaredEmail(String value);

        void setDeclaredMobile(String value);

        void setDeclaredAddress(String value);

        void setDeclaredDocType(String value);

        void setDeclaredDocId(String value);

        void setDeclaredDocVerificationStatus(String value);

        void setDeclaredVerifiedUsing(String value);

        void setDeclaredVerifiedBy(String value);

        void setDocType(String value);

        void setDocId(String value);

        void setDocVerificationStatus(String value);

        void setVerifiedUsing(String value);

        void setVerifiedBy(String value);

        void setDocFrontImage(String value);

        void setDocBackImage(String value);

        void setDeclaredDefaultValue();

        void setLiveFace(Bitmap liveFace);

        /**
         * One overload takes an int and the other a decoded Bitmap; show only ever calls the
         * Bitmap overload.
         */
        void setDocFace(int docFace);

        void setDocFace(Bitmap docFace);

        void setMatchStatus(String matchStatus);

        void setVerifiedAgentStatus(String text);

        void setVerifiedAgentStatusColor(int color);

        void setEqualSigns(String text);

        void setMatchColor(int color);

        void hideEqualSigns();

        void hideLiveFace();

        void hideMatchStatus();
    }

    interface KycDataPresenter extends BasePresenter<KycDataView> {
        /**
         * Turns a value into display text; loadImage decodes Base64 image text into a Bitmap.
         */
        String formatValue(String value);

        Bitmap loadImage(String base64Image);

        void onDoneClicked();
    }

    /** Provides the presenter of the module. */
    abstract class KycDataModule {
        /**
         * Binds the KycDataPresenter interface to KycDataPresenterImpl.
         */
        public abstract KycDataPresenter presenter(KycDataPresenterImpl presenter);
    }

    class KycDataPresenterImpl extends BasePresenterImpl<KycDataView> implements KycDataPresenter {

        public KycDataPresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            // Only a newly created view fetches; reattaching the same view keeps what it already
            // shows.
            if (!viewRecreated) {
                return;
            }
            // The defaults are set before the fetch, so they stay on screen if the fetch fails or
            // a section is missing.
            getView().setDefaultDocValues();
            getView().setDefaultAgentStatus();
            getView().setDeclaredDefaultValue();
            getView().showLoading("Fetching your details...");
            // The fetch runs on the io scheduler and reports on the main thread. Its disposable is
            // kept for cleanup.
            addToCleanup(getDataManager().fetchKycData(getDataManager().getClientCode(), getDataManager().getUserId(),
                    getDataManager().getHash(), getDataManager().getApiKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        getView().hideLoading();
                        // kycInfo is a JSON string inside the response, parsed here into KycInfo.
                        show(new Gson().fromJson(res.getKycInfo(), FetchKycInfo.Res.KycInfo.class));
                    }, throwable -> {
                        getView().hideLoading();
                        getView().showError(throwable.getMessage());
                    }));
        }

        private void show(FetchKycInfo.Res.KycInfo info) {
            // The read data is shown whenever it is present, even if some of its fields are null.
            FetchKycInfo.Res.KycData original = info.getOriginalKycData();
            if (original != null) {
                getView().setName(original.getName());
                getView().setFatherName(original.getFatherName());
                getView().setMotherName(original.getMotherName());
                getView().setGender(original.getGender());
                getView().setDOB(original.getDob());
                getView().setEmail(original.getEmail());
                getView().setMobile(original.getMobile());
                getView().setAddress(original.getAddress());
                getView().setDocId(original.getDocumentId());
                getView().setDocType(original.getDocType());
                getView().setDocVerificationStatus(original.getDocumentVerificationStatus());
                getView().setVerifiedUsing(original.getVerifiedUsing());
                getView().setVerifiedBy(original.getVerifiedBy());
            }
            FetchKycInfo.Res.KycData declared = info.getDeclaredKycData();
            // The declared section is shown only when it has a name; otherwise the declared
            // defaults stay.
            if (declared != null && declared.getName() != null) {
                getView().setDeclaredName(declared.getName());
                getView().setDeclaredFatherName(declared.getFatherName());
                getView().setDeclaredMotherName(declared.getMotherName());
                getView().setDeclaredGender(declared.getGender());
                getView().setDeclaredDOB(declared.getDob());
                getView().setDeclaredEmail(declared.getEmail());
                getView().setDeclaredMobile(declared.getMobile());
                getView().setDeclaredAddress(declared.getAddress());
                getView().setDeclaredDocId(declared.getDocumentId());
                getView().setDeclaredDocType(declared.getDocType());
                getView().setDeclaredDocVerificationStatus(declared.getDocumentVerificationStatus());
                getView().setDeclaredVerifiedUsing(declared.getVerifiedUsing());
                getView().setDeclaredVerifiedBy(declared.getVerifiedBy());
            }
            FetchKycInfo.Res.Document document = info.getDocument();
            if (document != null) {
                // The front image is the first one present, in this order: Aadhaar front, PAN,
                // passport front, voter ID front. For example, with no Aadhaar but a PAN, the PAN
                // image is shown. PAN has no back, so it never appears among the back images.
                String front = first(document.getAadhaarFront(), document.getPan(), document.getPassportFront(), document.getVoterIdFront());
                String back = first(document.getAadhaarBack(), document.getPassportBack(), document.getVoterIdBack());
                if (front != null) {
                    getView().setDocFrontImage(front);
                }
                if (back != null) {
                    getView().setDocBackImage(back);
                }
            }
            FetchKycInfo.Res.Photo photo = info.getPhoto();
            // Without a live face, the whole comparison row (face, status and equals sign) is
            // hidden, even if a document face exists.
            if (photo == null || photo.getLiveFace() == null) {
                getView().hideLiveFace();
                getView().hideMatchStatus();
                getView().hideEqualSigns();
            } else {
                getView().setLiveFace(loadImage(photo.getLiveFace()));
                // The document face is optional; without it the view keeps whatever it was
                // showing.
                if (photo.getDocFace() != null) {
                    getView().setDocFace(loadImage(photo.getDocFace()));
                }
                FetchKycInfo.Res.MatchStatus status = photo.getMatchStatus();
                if (status != null) {
                    // The rate is appended only when present. For example, a rate of 87 adds "
                    // (87%)" after the status text.
                    getView().setMatchStatus(status + (photo.getMatchRate() != null ? " (" + photo.getMatchRate() + "%)" : ""));
                    // SUCCESS, FAIL and every other status each get their own colour and sign:
                    // SUCCESS gets "=", FAIL a not-equals sign, and any other status "?".
                    getView().setMatchColor(status == FetchKycInfo.Res.MatchStatus.SUCCESS ? Color.rgb(0x2E, 0x7D, 0x32)
                            : status == FetchKycInfo.Res.MatchStatus.FAIL ? Color.RED : Color.rgb(0xEF, 0x6C, 0x00));
                    getView().setEqualSigns(status == FetchKycInfo.Res.MatchStatus.SUCCESS ? "="
                            : status == FetchKycInfo.Res.MatchStatus.FAIL ? "\u2260" : "?");
                }
            }
            FetchKycInfo.Res.VerifiedAgent agent = info.getVerifiedAgent();
            // A null status or NA counts as no verdict, so the default agent status stays.
            if (agent != null && agent.getStatus() != null && agent.getStatus() != FetchKycInfo.Res.VerifiedAgentStatus.NA) {
                getView().setVerifiedAgentStatus(agent.getStatus().toString());
                // APPROVED, REJECTED and every other status each get their own colour.
                getView().setVerifiedAgentStatusColor(agent.getStatus() == FetchKycInfo.Res.VerifiedAgentStatus.APPROVED
                        ? Color.rgb(0x2E, 0x7D, 0x32) : agent.getStatus() == FetchKycInfo.Res.VerifiedAgentStatus.REJECTED
                        ? Color.RED : Color.rgb(0xEF, 0x6C, 0x00));
            }
        }

        /**
         * Returns the first non-null argument, or null if every argument is null or none is given.
         */
        private static String first(String... values) {
            for (String value : values) {
                if (value != null) {
                    return value;
                }
            }
            return null;
        }

        /** Shown as given, without surrounding blanks; an empty value as a dash. */
        @Override
        public String formatValue(String value) {
            // For example, "  A  " gives "A" and "   " gives "-". A null value throws a
            // NullPointerException.
            String trimmed = value.trim();
            return trimmed.isEmpty() ? "-" : trimmed;
        }

        @Override
        public Bitmap loadImage(String base64Image) {
            // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
            // decodeByteArray returns null if the bytes are not a decodable image.
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        @Override
        public void onDoneClicked() {
            // Done always reports success, whatever the fetch returned.
            getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, FlowModule.FlowModuleResult.Status.SUCCESS));
        }

        @Override
        public void onModuleBack() {
            // Leaving this step backwards is sent as a request for the previous module.
            getSdkBus().goToPreviousModule.onNext(0);
        }
    }
}
