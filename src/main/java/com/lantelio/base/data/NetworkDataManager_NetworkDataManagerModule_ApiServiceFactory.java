/*
 * Dagger factory that exposes NetworkDataManagerModule.apiService() as a Factory of ApiService.
 * Each get() calls the module method again.
 */
package com.lantelio.base.data;

import com.lantelio.vikycapi.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory implements Factory<ApiService> {
  private final NetworkDataManager.NetworkDataManagerModule module;

  public NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory(NetworkDataManager.NetworkDataManagerModule module) {
    this.module = module;
  }

  @Override
  public final ApiService get() {
    return provideInstance(module);
  }

  public static NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory create(NetworkDataManager.NetworkDataManagerModule module) {
    return new NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory(module);
  }

  public static ApiService provideInstance(NetworkDataManager.NetworkDataManagerModule module) {
    return proxyApiService(module);
  }

  public static ApiService proxyApiService(NetworkDataManager.NetworkDataManagerModule instance) {
    // The binding is not marked @Nullable, so checkNotNull turns a null from the module into a
    // NullPointerException with this message; a non-null value is returned unchanged.
    return Preconditions.checkNotNull(instance.apiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
