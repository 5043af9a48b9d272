/*
 * Module fragment that binds an injected presenter to itself as the view: injection happens in
 * onCreate through BaseFragment, the view is attached on each resume and detached when the
 * fragment's view is destroyed. Optional layout ids locate a logo image and a banner for the logo
 * callbacks, and restart forwards to the presenter.
 */
package com.lantelio.base.ui.mvp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.base.ModuleFragment;

import javax.inject.Inject;

public abstract class MvpFragment<V extends BaseView, Presenter extends BasePresenter<V>>
        extends ModuleFragment
        implements BaseView {

    @Inject
    public Presenter presenter;
    private boolean wasViewRecreated = true;

    protected ImageView clientLogoIv;
    protected View logoBannerView;

    protected abstract void injectMvpDependencies(BaseActivity activity);

    @Override
    protected final void injectDependencies(BaseActivity activity) {
        super.injectDependencies(activity);
        if (presenter == null) {
            injectMvpDependencies(activity);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView((V) this, wasViewRecreated);
        wasViewRecreated = false;
    }

    /**
     * Layout id of the banner to hide; 0 means none and leaves logoBannerView null.
     */
    public int getBannerView() {
        return 0;
    }

    public int getClientLogoIvResId() {
        return 0;
    }

    @CallSuper
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Looks up the optional views each time the view hierarchy is created, so the references
        // follow the current layout; a 0 id clears them.
        if (getClientLogoIvResId() != 0) {
            clientLogoIv = v.findViewById(getClientLogoIvResId());
        } else {
            clientLogoIv = null;
        }
        if(getBannerView() != 0){
            logoBannerView = v.findViewById(getBannerView());
        } else {
            logoBannerView = null;
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        wasViewRecreated = true;
    }

    @Override
    public void showClientLogo(Bitmap clientLogo) {
        if (clientLogoIv != null) {
            clientLogoIv.setImageBitmap(clientLogo);
        }
    }

    @Override
    public void hideLogoBanner() {
        if (logoBannerView != null) {
            logoBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public ModuleFragment getModuleFragment() {
        return this;
    }

    @CallSuper
    @Override
    public void restart() {
        presenter.onModuleRestart();
    }
}
