/*
 * Supplies the BaseActivity held by an ActivityModule each time get is called. Calls go from get
 * to provideInstance to proxyActivity, which reads activity() and throws NullPointerException with
 * a message if the module returns null. The static create and provideInstance let callers use it
 * without keeping an instance.
 */
package com.lantelio.base.ui;

import com.lantelio.base.ui.base.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A creator for Dagger to use to create this class.
 */
public final class ActivityModule_ActivityFactory implements Factory<BaseActivity> {
    private final ActivityModule module;

    public ActivityModule_ActivityFactory(
            ActivityModule module) {
        this.module = module;
    }

    @Override
    public BaseActivity get() {
        return provideInstance(module);
    }

    public static ActivityModule_ActivityFactory create(
            ActivityModule module) {
        return new ActivityModule_ActivityFactory(module);
    }

    public static BaseActivity proxyActivity(ActivityModule instance) {
        return Preconditions.checkNotNull(
                instance.activity(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BaseActivity provideInstance(ActivityModule module) {
        return proxyActivity(module);
    }
}
