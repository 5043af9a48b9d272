/*
 * Builds DataManagerImpl instances for Dagger's Factory interface from two javax.inject Providers,
 * one supplying the Application and one the NetworkDataManager.
 */
package com.lantelio.base.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManagerImpl_Factory implements Factory<DataManagerImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<NetworkDataManager> networkDataManagerProvider;

  public DataManagerImpl_Factory(Provider<Application> applicationProvider,
      Provider<NetworkDataManager> networkDataManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.networkDataManagerProvider = networkDataManagerProvider;
  }

  @Override
  public DataManagerImpl get() {
    // Each call builds a new DataManagerImpl from fresh provider values; nothing is cached here.
    return provideInstance(applicationProvider, networkDataManagerProvider);
  }

  public static DataManagerImpl_Factory create(Provider<Application> applicationProvider,
      Provider<NetworkDataManager> networkDataManagerProvider) {
    return new DataManagerImpl_Factory(applicationProvider, networkDataManagerProvider);
  }

  public static DataManagerImpl provideInstance(Provider<Application> applicationProvider,
      Provider<NetworkDataManager> networkDataManagerProvider) {
    return new DataManagerImpl(applicationProvider.get(), networkDataManagerProvider.get());
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static DataManagerImpl newDataManagerImpl(Application application,
      NetworkDataManager networkDataManager) {
    return new DataManagerImpl(application, networkDataManager);
  }
}
