/*
 * Runs the step where the customer picks one document flow and accepts the terms. On a freshly
 * created view, onAttach passes the terms label, consent and client details to the view and lists
 * the flow hierarchy from the data manager. Each list row's click stores the chosen item in
 * selected and redraws the list. onStartClicked needs both the accepted terms and a chosen flow
 * with an fid. It then stores the consent text on the server, and only after that records the
 * option code and flow id and reports success on the SDK bus.
 */
package com.lantelio.videoidkyc.docselectmin;

import android.text.Spanned;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.flow.module.FlowModule;
import com.lantelio.base.ui.mvp.BasePresenter;
import com.lantelio.base.ui.mvp.BasePresenterImpl;
import com.lantelio.base.ui.mvp.BaseView;
import com.lantelio.base.ui.mvp.LoadingView;
import com.lantelio.multiitemlistadapter.ListItem;
import com.lantelio.vikycapi.api.model.FlowHierarchy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Minimal document select (DOC_SELECT_MIN): the client's documents (the flow hierarchy) to pick
 * one from, and the terms and consent to accept; starting stores the consent and starts the
 * picked document's flow.
 */
public interface DocSelectMinContract {

    /**
     * The placeholders stay in the text; initTnc receives the client name and purpose separately.
     */
    String TNC_LABEL = "I agree to the Terms and Conditions of {client_name} for {purpose}.";

    interface View extends BaseView, LoadingView {
        void resetProducts(List<ListItem> products);

        void initTnc(String llsTnc, String consentMessage, String clientName, String purpose);

        void showTncDialog(String title, String tnc);

        void hideConsentDialog();

        Spanned getConsentMessage();
    }

    interface Presenter extends BasePresenter<View> {
        void onStartClicked(boolean tncAccepted);

        void onTncClicked();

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

        /**
         * Empty until a newly created view loads the hierarchy. If the hierarchy is null, the
         * previous list is kept.
         */
        private List<FlowHierarchy> documents = new ArrayList<>();
        /**
         * Reset at each module start, so coming back to this step shows nothing picked.
         */
        private FlowHierarchy selected;

        public PresenterImpl(SdkBus sdkBus, DataManager dataManager) {
            super(sdkBus, dataManager);
        }

        @Override
        public void onModuleStart(Map<String, String> inParams) {
            selected = null;
        }

        @Override
        public void onModuleBack() {
        }

        @Override
        protected void onAttach(boolean viewRecreated) {
            if (!viewRecreated) {
                return;
            }
            String consent = getDataManager().getConsentMessage();
            // A null consent becomes empty text. String.valueOf turns a null client name or
            // purpose into the text "null".
            getView().initTnc(TNC_LABEL, consent != null ? consent : "", String.valueOf(getDataManager().getClientName()),
                    String.valueOf(getDataManager().getPurpose()));
            if (getDataManager().getFlowHierarchy() != null) {
                documents = getDataManager().getFlowHierarchy();
            }
            showDocuments();
        }

        private void showDocuments() {
            // The whole list is rebuilt. A row is checked only if its item is the very object held
            // in selected (== compares identity, not content).
            List<ListItem> items = new ArrayList<>();
            for (FlowHierarchy document : documents) {
                items.add(new DocViewHolderFactory.DocItem(document, document == selected)
                        .setOnClickListener(() -> {
                            // A click updates selected and then rebuilds, because each row's
                            // checked state is fixed when the row is built.
                            selected = document;
                            showDocuments();
                        }));
            }
            getView().resetProducts(items);
        }

        @Override
        public void onStartClicked(boolean tncAccepted) {
            // The terms are checked before the document, so with neither given only the terms
            // error shows.
            if (!tncAccepted) {
                getView().showError("Please accept the Terms and Conditions.");
                return;
            }
            // A flow without an fid counts as not picked, because its fid becomes the selected
            // flow id.
            if (selected == null || selected.getFid() == null) {
                getView().showError("Please select a document.");
                return;
            }
            getView().showLoading(null);
            // The consent is sent as the view's displayed message in plain text, read at the
            // moment of the click.
            addToCleanup(getDataManager().storeKycConsent(getDataManager().getClientCode(), getDataManager().getSessionId(),
                    getDataManager().getUserId(), getView().getConsentMessage().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        getView().hideLoading();
                        getView().hideConsentDialog();
                        // The option code and flow id are set before success is published, so
                        // anything reacting to the result can already read them. On an error
                        // neither is set.
                        getDataManager().setOptionCode(selected.getCode());
                        getDataManager().setSelectedFlowId(selected.getFid());
                        getSdkBus().flowModuleResult.onNext(new FlowModule.FlowModuleResult(null, FlowModule.FlowModuleResult.Status.SUCCESS));
                    }, throwable -> {
                        getView().hideLoading();
                        getView().showError(throwable.getMessage());
                    }));
        }

        @Override
        public void onTncClicked() {
            // The terms come from the data manager each time the dialog opens.
            getView().showTncDialog("Terms & Conditions", getDataManager().getTnc());
        }

        @Override
        public void onBackClicked() {
            // Back always leaves the step, whatever is picked.
            getSdkBus().goToPreviousModule.onNext(0);
        }
    }
}
