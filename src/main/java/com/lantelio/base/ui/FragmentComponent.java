package com.lantelio.base.ui;

import com.lantelio.base.ui.base.BaseFragment;

/**
 * Sets up injection for a single fragment type T.
 */
public interface FragmentComponent<T extends BaseFragment> {

    // Classes to inject through this Component
    void inject(T t);
}
