/*
 * Builds the injector for the document screen around one SdkComponent. The builder must be given
 * that component before build, which otherwise throws IllegalStateException. Each inject call asks
 * the component for the bus and the data manager and hands the fragment a fresh DocPresenterImpl,
 * since nothing is cached, so two injections give two presenters.
 */
package com.lantelio.ocrsdk;

import com.lantelio.base.di.SdkComponent;
import com.lantelio.base.ui.mvp.MvpFragment_MembersInjector;

import dagger.internal.Preconditions;

/** Wires DocFragment: a new presenter on the SDK's bus and data manager per injection. */
public final class DaggerKycDataComponent implements DocFragment.DocComponent {
    private final SdkComponent sdkComponent;

    private DaggerKycDataComponent(Builder builder) {
        this.sdkComponent = builder.sdkComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(DocFragment fragment) {
        // A null from sdkBus or dm stops injection here with a NullPointerException, before any
        // presenter is built.
        MvpFragment_MembersInjector.injectPresenter(fragment, new DocContract.DocPresenterImpl(
                Preconditions.checkNotNull(sdkComponent.sdkBus(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(sdkComponent.dm(), "Cannot return null from a non-@Nullable component method")));
    }

    public static final class Builder {
        private SdkComponent sdkComponent;

        private Builder() {
        }

        public Builder sdkComponent(SdkComponent sdkComponent) {
            // A null argument fails at once instead of surfacing later in build.
            this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
            return this;
        }

        public DocFragment.DocComponent build() {
            if (sdkComponent == null) {
                throw new IllegalStateException(SdkComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerKycDataComponent(this);
        }
    }
}
