/*
 * Injects DocSelectMinFragment by building a new DocSelectMinContract.PresenterImpl from the
 * SdkComponent's bus and data manager on each inject call. The Builder must receive the
 * SdkComponent before build.
 */
package com.lantelio.videoidkyc.docselectmin;

import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.ui.mvp.MvpFragment_MembersInjector;

import dagger.internal.Preconditions;

/** Wires DocSelectMinFragment: a new presenter on the SDK's bus and data manager per injection. */
public final class DaggerDocSelectMinFragment_Component implements DocSelectMinFragment.Component {
    /**
     * The only dependency; every presenter is built from its sdkBus and dm.
     */
    private final SdkComponent sdkComponent;

    private DaggerDocSelectMinFragment_Component(Builder builder) {
        this.sdkComponent = builder.sdkComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(DocSelectMinFragment fragment) {
        // A new presenter is built on every call, so two injections never share selection state.
        // checkNotNull throws a NullPointerException if either provider returns null.
        MvpFragment_MembersInjector.injectPresenter(fragment, new DocSelectMinContract.PresenterImpl(
                Preconditions.checkNotNull(sdkComponent.sdkBus(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(sdkComponent.dm(), "Cannot return null from a non-@Nullable component method")));
    }

    public static final class Builder {
        private SdkComponent sdkComponent;

        private Builder() {
        }

        public Builder sdkComponent(SdkComponent sdkComponent) {
            // A null component is rejected here with a NullPointerException, not later at build
            // time.
            this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
            return this;
        }

        public DocSelectMinFragment.Component build() {
            // Calling build without ever setting the component fails with this
            // IllegalStateException.
            if (sdkComponent == null) {
                throw new IllegalStateException(SdkComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerDocSelectMinFragment_Component(this);
        }
    }
}
