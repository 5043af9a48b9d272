/*
 * Presenter contract pairing view attach and detach with access to the data manager, bus and
 * screen title, on top of module lifecycle callbacks.
 */
package com.lantelio.base.ui.mvp;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;

public interface BasePresenter<View extends BaseView> extends FlowModulePresenter {
    void attachView(View view, boolean wasViewRecreated);
    void detachView();
    boolean isViewAttached();
    View getView();
    DataManager getDataManager();
    SdkBus getSdkBus();
    String getScreenTitle();
}
