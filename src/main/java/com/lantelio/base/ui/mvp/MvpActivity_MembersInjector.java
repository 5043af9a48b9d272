/*
 * Fills the presenter field of an MvpActivity from a Provider. injectMembers asks the provider for
 * a presenter on each call and stores it through injectPresenter, which can also be called
 * directly with a given presenter; create is a static shortcut for the constructor.
 */
package com.lantelio.base.ui.mvp;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",//generic
        "rawtypes"//generic
})
public final class MvpActivity_MembersInjector<View extends BaseView, Presenter extends BasePresenter<View>>
        implements MembersInjector<MvpActivity<View, Presenter>> {
    private final Provider<Presenter> presenterProvider;

    public MvpActivity_MembersInjector(Provider<Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static <View extends BaseView, Presenter extends BasePresenter<View>> MembersInjector<MvpActivity<View, Presenter>> create(Provider<Presenter> presenterProvider) {
        return new MvpActivity_MembersInjector<>(presenterProvider);
    }

    @Override
    public void injectMembers(MvpActivity<View, Presenter> instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static <View extends BaseView, Presenter extends BasePresenter<View>> void injectPresenter(MvpActivity<View, Presenter> instance, Presenter presenter) {
        // Plain field assignment with no null check, so a null presenter is stored as is.
        instance.presenter = presenter;
    }
}
