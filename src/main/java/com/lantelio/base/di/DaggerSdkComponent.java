/*
 * Builds the SDK object graph. A Builder collects three modules: it supplies default SdkModule and
 * NetworkDataManagerModule instances and requires an AppModule. The constructor then wires the
 * provider chain once in initialize(). The SdkBus, both API services, the version name, the
 * network data manager and the data manager are wrapped in DoubleCheck. Each is therefore created
 * on its first request and reused for the life of this component. The Application and Context are
 * instead read from the stored AppModule on every call. Order inside initialize() matters because
 * later factories receive earlier providers.
 */
package com.lantelio.base.di;

import android.app.Application;
import android.content.Context;

import com.lantelio.base.SdkBus;
import com.lantelio.base.SdkBus_SdkModule_SdkBusFactory;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.data.DataManagerImpl_Factory;
import com.lantelio.base.data.NetworkDataManager;
import com.lantelio.base.data.NetworkDataManagerImpl_Factory;
import com.lantelio.base.data.NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory;
import com.lantelio.base.data.NetworkDataManager_NetworkDataManagerModule_VersionNameFactory;
import com.lantelio.base.data.NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory;
import com.lantelio.vikycapi.api.ApiService;
import com.lantelio.vikycapi.wedoapi.WedoApiService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSdkComponent implements SdkComponent {
  private Provider<SdkBus> sdkBusProvider;

  /**
   * Only appCtx() and application() read this; they call the module directly rather than going
   * through a provider.
   */
  private AppModule appModule;

  private AppModule_AppFactory appProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<WedoApiService> wedoApiServiceProvider;

  private Provider<String> versionNameProvider;

  private NetworkDataManagerImpl_Factory networkDataManagerImplProvider;

  private Provider<NetworkDataManager> ndmProvider;

  private DataManagerImpl_Factory dataManagerImplProvider;

  private Provider<DataManager> dmProvider;

  private DaggerSdkComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.sdkBusProvider =
        DoubleCheck.provider(SdkBus_SdkModule_SdkBusFactory.create(builder.sdkModule));
    this.appProvider = AppModule_AppFactory.create(builder.appModule);
    this.apiServiceProvider =
        DoubleCheck.provider(
            NetworkDataManager_NetworkDataManagerModule_ApiServiceFactory.create(
                builder.networkDataManagerModule));
    this.wedoApiServiceProvider =
        DoubleCheck.provider(
            NetworkDataManager_NetworkDataManagerModule_WedoApiServiceFactory.create(
                builder.networkDataManagerModule));
    this.versionNameProvider =
        DoubleCheck.provider(
            NetworkDataManager_NetworkDataManagerModule_VersionNameFactory.create(
                builder.networkDataManagerModule));
    // Takes the three DoubleCheck providers, so they must already be assigned above. The result is
    // wrapped on the next line so that only one network manager is built.
    this.networkDataManagerImplProvider =
        NetworkDataManagerImpl_Factory.create(
            apiServiceProvider, wedoApiServiceProvider, versionNameProvider);
    this.ndmProvider = DoubleCheck.provider((Provider) networkDataManagerImplProvider);
    // Gets the unwrapped Application factory and the cached network manager; its output is cached
    // in turn on the next line.
    this.dataManagerImplProvider = DataManagerImpl_Factory.create(appProvider, ndmProvider);
    this.dmProvider = DoubleCheck.provider((Provider) dataManagerImplProvider);
    // Assigned last, since no provider in this method needs it.
    this.appModule = builder.appModule;
  }

  @Override
  public final Context appCtx() {
    return AppModule_CtxFactory.proxyCtx(appModule);
  }

  @Override
  public final Application application() {
    return AppModule_AppFactory.proxyApp(appModule);
  }

  @Override
  public final DataManager dm() {
    return dmProvider.get();
  }

  @Override
  public final SdkBus sdkBus() {
    return sdkBusProvider.get();
  }

  public static final class Builder {
    private SdkBus.SdkModule sdkModule;

    private AppModule appModule;

    private NetworkDataManager.NetworkDataManagerModule networkDataManagerModule;

    private Builder() {}

    public final SdkComponent build() {
      // A missing SdkModule or NetworkDataManagerModule is replaced by a fresh instance. AppModule
      // has no default because its constructor needs an Application.
      if (sdkModule == null) {
        this.sdkModule = new SdkBus.SdkModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (networkDataManagerModule == null) {
        this.networkDataManagerModule = new NetworkDataManager.NetworkDataManagerModule();
      }
      return new DaggerSdkComponent(this);
    }

    /**
     * Each setter throws a NullPointerException on null at once and returns this builder for
     * chaining. Calling one twice keeps the last value.
     */
    public final Builder sdkModule(SdkBus.SdkModule sdkModule) {
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public final Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public final Builder networkDataManagerModule(NetworkDataManager.NetworkDataManagerModule networkDataManagerModule) {
      this.networkDataManagerModule = Preconditions.checkNotNull(networkDataManagerModule);
      return this;
    }
  }
}
