/*
 * Supplies the WedoApiService by calling the module's wedoApiService() and refusing a null result.
 * get() and provideInstance() both end in the static proxy. DaggerSdkComponent wraps this factory
 * in DoubleCheck, so one service instance is shared.
 */
package com.lantelio.base.data;

import com.lantelio.vikycapi.wedoapi.WedoApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory implements Factory<WedoApiService> {
  /**
   * Each get() calls back into this same module instance.
   */
  private final NetworkDataManager.NetworkDataManagerModule module;

  public NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory(NetworkDataManager.NetworkDataManagerModule module) {
    this.module = module;
  }

  @Override
  public final WedoApiService get() {
    return provideInstance(module);
  }

  public static NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory create(NetworkDataManager.NetworkDataManagerModule module) {
    return new NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory(module);
  }

  public static WedoApiService provideInstance(NetworkDataManager.NetworkDataManagerModule module) {
    return proxyWedoApiService(module);
  }

  public static WedoApiService proxyWedoApiService(NetworkDataManager.NetworkDataManagerModule instance) {
    // A null from wedoApiService() becomes a NullPointerException here instead of reaching
    // NetworkDataManagerImpl_Factory.
    return Preconditions.checkNotNull(instance.wedoApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
