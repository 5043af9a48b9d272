/*
 * Supplies the activity held by an ActivityModule, typed as AppCompatActivity, each time get is
 * called. Calls go from get to provideInstance to proxyAppCompatActivity, which reads
 * appCompatActivity() and throws NullPointerException with a message when it is null. It returns
 * the same object that the BaseActivity factory returns.
 */
package com.lantelio.base.ui;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A creator for Dagger to use to create this class.
 */
public final class ActivityModule_AppCompatActivityFactory
        implements Factory<AppCompatActivity> {
    private final ActivityModule module;

    public ActivityModule_AppCompatActivityFactory(
            ActivityModule module) {
        this.module = module;
    }

    @Override
    public AppCompatActivity get() {
        return provideInstance(module);
    }

    public static ActivityModule_AppCompatActivityFactory create(
            ActivityModule module) {
        return new ActivityModule_AppCompatActivityFactory(module);
    }

    public static AppCompatActivity proxyAppCompatActivity(ActivityModule instance) {
        return Preconditions.checkNotNull(
                instance.appCompatActivity(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppCompatActivity provideInstance(ActivityModule module) {
        return proxyAppCompatActivity(module);
    }
}
