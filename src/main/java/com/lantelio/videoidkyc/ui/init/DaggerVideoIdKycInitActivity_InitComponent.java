/*
 * Supplies the init activity's component: it hands out the activity, data manager and event bus,
 * and injects a presenter into VideoIdKycInitActivity. The nested Builder must receive both an
 * ActivityModule and an SdkComponent before build(). The data manager and bus are read from the
 * SdkComponent on each call rather than held here.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.SdkBus;
import com.lantelio.base.data.DataManager;
import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.ui.ActivityModule;
import com.lantelio.base.ui.ActivityModule_ActivityFactory;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerVideoIdKycInitActivity_InitComponent implements VideoIdKycInitActivity.InitComponent {
  private SdkComponent sdkComponent;

  private ActivityModule activityModule;

  private DaggerVideoIdKycInitActivity_InitComponent(Builder builder) {
    this.sdkComponent = builder.sdkComponent;
    this.activityModule = builder.activityModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public final BaseActivity activity() {
    return ActivityModule_ActivityFactory.proxyActivity(activityModule);
  }

  @Override
  public final DataManager dm() {
    // Throws NullPointerException with this message if the SdkComponent returns a null data
    // manager.
    return (DataManager) Preconditions.checkNotNull(sdkComponent.dm(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public final void inject(VideoIdKycInitActivity activity) {
    // Builds a new InitPresenterImpl from the SDK's bus and data manager on every call, so each
    // injected activity gets its own presenter object; either dependency being null fails here
    // with a NullPointerException.
    MvpActivity_MembersInjector.injectPresenter(activity, new InitContract.InitPresenterImpl(Preconditions.checkNotNull(sdkComponent.sdkBus(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(sdkComponent.dm(), "Cannot return null from a non-@Nullable component method")));
  }

  @Override
  public final SdkBus sdkBus() {
    return (SdkBus) Preconditions.checkNotNull(sdkComponent.sdkBus(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private SdkComponent sdkComponent;

    private Builder() {
    }

    public final Builder activityModule(ActivityModule activityModule) {
      // A null argument is rejected at once by checkNotNull, and build() still fails if this
      // setter was never called.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public final VideoIdKycInitActivity.InitComponent build() {
      // Both dependencies are mandatory, and a missing one fails here with its class name rather
      // than later, when a component method is called.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (sdkComponent == null) {
        throw new IllegalStateException(SdkComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerVideoIdKycInitActivity_InitComponent(this);
    }

    public final Builder sdkComponent(SdkComponent sdkComponent) {
      this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
      return this;
    }
  }
}
