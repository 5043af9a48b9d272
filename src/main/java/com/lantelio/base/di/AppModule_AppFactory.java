/*
 * Produces the Application from an AppModule and throws if app() returns null. DaggerSdkComponent
 * passes this factory unwrapped to DataManagerImpl_Factory. It also calls proxyApp directly for
 * application(), so the module is read on each request.
 */
package com.lantelio.base.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_AppFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_AppFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final Application get() {
    return provideInstance(module);
  }

  public static AppModule_AppFactory create(AppModule module) {
    return new AppModule_AppFactory(module);
  }

  public static Application provideInstance(AppModule module) {
    return proxyApp(module);
  }

  public static Application proxyApp(AppModule instance) {
    return Preconditions.checkNotNull(instance.app(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
