/*
 * Dagger Factory for SdkBus. Both get() and the static provideInstance pass through to
 * proxySdkBus, which calls SdkModule.sdkBus() each time and keeps no cached instance.
 */
package com.lantelio.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SdkBus_SdkModule_SdkBusFactory implements Factory<SdkBus> {
  private final SdkBus.SdkModule module;

  public SdkBus_SdkModule_SdkBusFactory(SdkBus.SdkModule module) {
    this.module = module;
  }

  @Override
  public final SdkBus get() {
    return provideInstance(module);
  }

  public static SdkBus_SdkModule_SdkBusFactory create(SdkBus.SdkModule module) {
    return new SdkBus_SdkModule_SdkBusFactory(module);
  }

  public static SdkBus provideInstance(SdkBus.SdkModule module) {
    return proxySdkBus(module);
  }

  public static SdkBus proxySdkBus(SdkBus.SdkModule instance) {
    // If sdkBus() returns null, checkNotNull throws a NullPointerException with this message,
    // because the provider is not declared @Nullable.
    return Preconditions.checkNotNull(instance.sdkBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
