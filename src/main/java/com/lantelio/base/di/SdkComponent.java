/*
 * Declares the four objects the SDK component hands out; DaggerSdkComponent implements it.
 */
package com.lantelio.base.di;

import android.app.Application;
import android.content.Context;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;

public interface SdkComponent {
    @ApplicationContext
    Context appCtx();
    Application application();
    DataManager dm();
    SdkBus sdkBus();
}
