/*
 * Injects the activity's presenter: injectMembers takes one InitPresenter from the provider and
 * assigns it through MvpActivity_MembersInjector.injectPresenter. create wraps a given provider in
 * a new injector.
 */
package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.ui.mvp.MvpActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoIdKycInitActivity_MembersInjector implements MembersInjector<VideoIdKycInitActivity> {
    private final Provider<InitContract.InitPresenter> presenterProvider;

    public VideoIdKycInitActivity_MembersInjector(Provider<InitContract.InitPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(VideoIdKycInitActivity instance) {
        MvpActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    }

    public static MembersInjector<VideoIdKycInitActivity> create(Provider<InitContract.InitPresenter> presenterProvider) {
        return new VideoIdKycInitActivity_MembersInjector(presenterProvider);
    }
}
