package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.ui.base.ModuleFragment;

import f.c.r.d_2;

/**
 * Hands each module fragment emitted on the SDK bus to the view for display.
 */
class FragmentLoadCallback implements d_2<ModuleFragment> {

    private InitContract.InitPresenterImpl presenter;

    FragmentLoadCallback(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(ModuleFragment fragment) {
        new StringBuilder("attachToSdkBus: loadModuleFragment: accept: " +
                "Loading fragment = ").append(fragment);
        presenter.getView().loadFragment(fragment);
    }
}
