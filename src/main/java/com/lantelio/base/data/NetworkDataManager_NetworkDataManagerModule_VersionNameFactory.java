/*
 * Supplies the version-name String by calling the module's versionName() and rejecting a null
 * result. get(), create() and provideInstance() all lead to the same static proxy call, and
 * DaggerSdkComponent wraps this factory in DoubleCheck so the module is asked only once.
 */
package com.lantelio.base.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkDataManager_NetworkDataManagerModule_VersionNameFactory implements Factory<String> {
  private final NetworkDataManager.NetworkDataManagerModule module;

  public NetworkDataManager_NetworkDataManagerModule_VersionNameFactory(NetworkDataManager.NetworkDataManagerModule module) {
    this.module = module;
  }

  @Override
  public final String get() {
    return provideInstance(module);
  }

  public static NetworkDataManager_NetworkDataManagerModule_VersionNameFactory create(NetworkDataManager.NetworkDataManagerModule module) {
    return new NetworkDataManager_NetworkDataManagerModule_VersionNameFactory(module);
  }

  public static String provideInstance(NetworkDataManager.NetworkDataManagerModule module) {
    return proxyVersionName(module);
  }

  public static String proxyVersionName(NetworkDataManager.NetworkDataManagerModule instance) {
    // checkNotNull throws a NullPointerException with this message if versionName() returns null,
    // so callers never get null from here.
    return Preconditions.checkNotNull(instance.versionName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
