/*
 * Produces the Context from an AppModule's ctx() and throws a NullPointerException if it is null.
 * DaggerSdkComponent never creates an instance of this factory. It calls the static proxyCtx on
 * every appCtx() request, so nothing is cached.
 */
package com.lantelio.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CtxFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_CtxFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public final Context get() {
    return provideInstance(module);
  }

  public static AppModule_CtxFactory create(AppModule module) {
    return new AppModule_CtxFactory(module);
  }

  public static Context provideInstance(AppModule module) {
    return proxyCtx(module);
  }

  public static Context proxyCtx(AppModule instance) {
    return Preconditions.checkNotNull(instance.ctx(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
