package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;

import d.c.b_2;

import g.a.a_2;

/**
 * Builds the init presenter from its bus and data manager providers; each get() creates a new
 * presenter.
 */
public final class InitContract_InitPresenterImpl_Factory implements b_2<InitContract.InitPresenterImpl> {
    private final a_2<SdkBus> sdkBusProvider;
    private final a_2<DataManager> dataManagerProvider;

    public InitContract_InitPresenterImpl_Factory(a_2<SdkBus> sdkBusProvider, a_2<DataManager> dataManagerProvider) {
        this.sdkBusProvider = sdkBusProvider;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public InitContract.InitPresenterImpl get() {
        return provideInstance(sdkBusProvider, dataManagerProvider);
    }

    /**
     * Each provider is asked for one instance per presenter created.
     */
    public static InitContract.InitPresenterImpl provideInstance(a_2<SdkBus> sdkBusProvider, a_2<DataManager> dataManagerProvider) {
        return new InitContract.InitPresenterImpl(sdkBusProvider.get(), dataManagerProvider.get());
    }

    public static InitContract_InitPresenterImpl_Factory create(a_2<SdkBus> sdkBusProvider, a_2<DataManager> dataManagerProvider) {
        return new InitContract_InitPresenterImpl_Factory(sdkBusProvider, dataManagerProvider);
    }

    /**
     * Creates a presenter directly from ready instances, bypassing providers.
     */
    public static InitContract.InitPresenterImpl newInitPresenterImpl(SdkBus sdkBus, DataManager dataManager) {
        return new InitContract.InitPresenterImpl(sdkBus, dataManager);
    }
}
