/*
 * Activity base that binds an injected presenter to itself as the view, attaching on every resume
 * and detaching on destroy; the logo callbacks do nothing and there is no module fragment.
 */
package com.lantelio.base.ui.mvp;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;

import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.base.ModuleFragment;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public abstract class MvpActivity<View extends BaseView, Presenter extends BasePresenter<View>>
        extends BaseActivity
        implements BaseView {

    @Inject
    protected Presenter presenter;

    /**
     * True on creation and again after onDestroy, so only the first resume of an instance reports
     * the view as new; onResume then clears it.
     */
    private boolean wasViewRecreated = true;

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView((View) this, wasViewRecreated);
        wasViewRecreated = false;
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        wasViewRecreated = true;
    }

    @Override
    public Map<String, String> getInParams() {
        return new HashMap<>();
    }

    @Override
    public ModuleFragment getModuleFragment() {
        return null;
    }

    @Override
    public void showClientLogo(Bitmap clientLogo) {

    }

    @Override
    public void hideLogoBanner() {

    }
}
