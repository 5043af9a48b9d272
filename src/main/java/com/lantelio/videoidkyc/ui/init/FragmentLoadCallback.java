/*
 * Receives each ModuleFragment emitted on an RxJava stream and passes it to loadFragment on the
 * presenter's view, which replaces or restarts the displayed fragment.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.ui.base.ModuleFragment;

import io.reactivex.functions.Consumer;

class FragmentLoadCallback implements Consumer<ModuleFragment> {

    private InitContract.InitPresenterImpl presenter;

    FragmentLoadCallback(InitContract.InitPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(ModuleFragment fragment) {
        new StringBuilder("attachToSdkBus: loadModuleFragment: accept: " +
                "Loading fragment = ").append(fragment);
        presenter.getView().loadFragment(fragment);
    }
}
