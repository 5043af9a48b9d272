/*
 * Builds InitPresenterImpl instances for dependency injection. get() pulls one SdkBus and one
 * DataManager from the stored providers on each call and passes them to the presenter's
 * constructor. The static create method wraps a pair of providers in a new factory.
 * newInitPresenterImpl skips providers for callers that already hold both objects. Nothing is
 * cached here.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitContract_InitPresenterImpl_Factory implements Factory<InitContract.InitPresenterImpl> {
    private final Provider<SdkBus> sdkBusProvider;
    private final Provider<DataManager> dataManagerProvider;

    public InitContract_InitPresenterImpl_Factory(Provider<SdkBus> sdkBusProvider, Provider<DataManager> dataManagerProvider) {
        this.sdkBusProvider = sdkBusProvider;
        this.dataManagerProvider = dataManagerProvider;
    }

    @Override
    public InitContract.InitPresenterImpl get() {
        return provideInstance(sdkBusProvider, dataManagerProvider);
    }

    public static InitContract.InitPresenterImpl provideInstance(Provider<SdkBus> sdkBusProvider, Provider<DataManager> dataManagerProvider) {
        return new InitContract.InitPresenterImpl(sdkBusProvider.get(), dataManagerProvider.get());
    }

    public static InitContract_InitPresenterImpl_Factory create(Provider<SdkBus> sdkBusProvider, Provider<DataManager> dataManagerProvider) {
        return new InitContract_InitPresenterImpl_Factory(sdkBusProvider, dataManagerProvider);
    }

    public static InitContract.InitPresenterImpl newInitPresenterImpl(SdkBus sdkBus, DataManager dataManager) {
        return new InitContract.InitPresenterImpl(sdkBus, dataManager);
    }
}
