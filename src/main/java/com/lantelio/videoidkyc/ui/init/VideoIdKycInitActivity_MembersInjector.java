package com.lantelio.videoidkyc.ui.init;

import com.lantelio.base.ui.mvp.MvpActivity_MembersInjector;

import d.b_2;

import g.a.a_2;

/**
 * Injects the presenter into the activity's MVP base, taking one instance from the provider per
 * injection.
 */
public final class VideoIdKycInitActivity_MembersInjector implements b_2<VideoIdKycInitActivity> {
    private final a_2<InitContract.InitPresenter> presenterProvider;

    public VideoIdKycInitActivity_MembersInjector(a_2<InitContract.InitPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(VideoIdKycInitActivity instance) {
        MvpActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    }

    public static b_2<VideoIdKycInitActivity> create(a_2<InitContract.InitPresenter> presenterProvider) {
        return new VideoIdKycInitActivity_MembersInjector(presenterProvider);
    }
}
