/*
 * Dagger factory that builds NetworkDataManagerImpl from three providers, one for each constructor
 * argument. get() asks each provider for a value on every call and constructs a new instance, so
 * this factory does no caching of its own.
 */
package com.lantelio.base.data;

import com.lantelio.vikycapi.api.ApiService;
import com.lantelio.vikycapi.wedoapi.WedoApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkDataManagerImpl_Factory implements Factory<NetworkDataManagerImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<WedoApiService> wedoApiServiceProvider;

  private final Provider<String> versionNameProvider;

  public NetworkDataManagerImpl_Factory(
      Provider<ApiService> apiServiceProvider,
      Provider<WedoApiService> wedoApiServiceProvider,
      Provider<String> versionNameProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.wedoApiServiceProvider = wedoApiServiceProvider;
    this.versionNameProvider = versionNameProvider;
  }

  @Override
  public final NetworkDataManagerImpl get() {
    // Providers are queried here at get() time, not when the factory is created, so dependencies
    // are resolved only when an instance is requested.
    return provideInstance(apiServiceProvider, wedoApiServiceProvider, versionNameProvider);
  }

  public static NetworkDataManagerImpl_Factory create(
      Provider<ApiService> apiServiceProvider,
      Provider<WedoApiService> wedoApiServiceProvider,
      Provider<String> versionNameProvider) {
    return new NetworkDataManagerImpl_Factory(apiServiceProvider, wedoApiServiceProvider, versionNameProvider);
  }

  /**
   * Static so it can be called without a factory instance, given the three providers.
   */
  public static NetworkDataManagerImpl provideInstance(
      Provider<ApiService> apiServiceProvider,
      Provider<WedoApiService> wedoApiServiceProvider,
      Provider<String> versionNameProvider) {
    return new NetworkDataManagerImpl(apiServiceProvider.get(), wedoApiServiceProvider.get(), versionNameProvider.get());
  }

  /**
   * Builds from ready instances and bypasses the providers entirely.
   */
  public static NetworkDataManagerImpl newNetworkDataManagerImpl(ApiService apiService, WedoApiService wedoApiService, String versionName) {
    return new NetworkDataManagerImpl(apiService, wedoApiService, versionName);
  }
}
