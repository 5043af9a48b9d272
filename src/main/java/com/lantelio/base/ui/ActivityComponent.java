package com.lantelio.base.ui;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.ui.base.BaseActivity;

/**
 * Activity is a type parameter here, not the Android class.
 */
public interface ActivityComponent<Activity extends BaseActivity> {

    // Each extended component must provide the following dependencies,
    // because the following are provided with the component.
    BaseActivity activity();
    SdkBus sdkBus();
    DataManager dm();

    // Classes to inject through ActivityComponent
    void inject(Activity activity);
}
