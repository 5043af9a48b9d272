/*
 * Keeps the attached view, the SDK bus, the data manager and a list of Rx subscriptions.
 * attachView runs first-time setup when the view is new, while detachView clears the view and
 * disposes every registered subscription, with hooks before and after for subclasses.
 */
package com.lantelio.base.ui.mvp;

import androidx.annotation.CallSuper;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BasePresenterImpl<View extends BaseView> implements BasePresenter<View> {

    private List<Disposable> disposables;

    private View view;
    private SdkBus sdkBus;
    private DataManager dataManager;

    public BasePresenterImpl(SdkBus sdkBus, DataManager dataManager) {
        this.sdkBus = sdkBus;
        this.dataManager = dataManager;

        this.disposables = new ArrayList<>();
    }

    /**
     * Registered subscriptions are disposed in detachView; the list is kept afterwards, and
     * already disposed entries are skipped on later detaches.
     */
    public void addToCleanup(Disposable... disposables) {
        this.disposables.addAll(Arrays.asList(disposables));
    }

    @CallSuper
    @Override
    public void onModuleRestart() {
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @CallSuper
    @Override
    public void attachView(View view, boolean wasViewRecreated) {
        // Stored first because onModuleStart, onAttach and the logo setup all read the view
        // through getView.
        this.view = view;

        if (wasViewRecreated) {
            // Only a newly created view triggers onModuleStart with its input map and, after
            // onAttach, the logo setup; a plain resume runs onAttach alone.
            onModuleStart(getView().getInParams());
        }

        onAttach(wasViewRecreated);

        if (wasViewRecreated) {
            configureClientLogo();
        }
    }

    private void configureClientLogo() {
        if (!getDataManager().getShowClientLogo()) {
            getView().hideLogoBanner();
        }

        if (getDataManager().getClientLogo() != null) {
            getView().showClientLogo(getDataManager().getClientLogo());
        }
    }

    protected void beforeDetach() {
    }

    protected void afterDetach() {
    }

    @Override
    public void detachView() {
        beforeDetach();

        // beforeDetach still sees the view; afterDetach runs with it cleared and the subscriptions
        // disposed.
        view = null;

        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        afterDetach();
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public SdkBus getSdkBus() {
        return sdkBus;
    }

    protected abstract void onAttach(boolean viewRecreated);

    @Override
    public String getScreenTitle() {
        String screenTitle = getDataManager().getScreenTitle();

        // A null or empty title from the data manager falls back to the fixed default.
        return (screenTitle == null || screenTitle.equals("")) ? "Video ID KYC" : screenTitle;
    }
}
