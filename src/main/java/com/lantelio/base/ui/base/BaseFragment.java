/*
 * Base fragment that, on creation, stores its host as a BaseActivity and lets subclasses inject
 * dependencies from it; with any other host activity the activity field stays null and no
 * injection runs.
 */
package com.lantelio.base.ui.base;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantelio.base.util.Util;

public class BaseFragment extends Fragment {
    @SuppressWarnings("unused")
    private final String TAG = Util.getLogTag(this);

    public BaseActivity activity;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
            injectDependencies((BaseActivity) activity);
        }
    }

    protected void injectDependencies(BaseActivity activity) {
    }

    /**
     * Back-press hook that returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
