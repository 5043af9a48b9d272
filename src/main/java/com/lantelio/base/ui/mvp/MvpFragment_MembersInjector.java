/*
 * Fills the public presenter field of an MvpFragment from a Provider: injectMembers takes one
 * presenter from the provider per call and assigns it through injectPresenter, which callers may
 * also use directly with a presenter of their own; create wraps the constructor.
 */
package com.lantelio.base.ui.mvp;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",//generic
        "rawtypes"//generic
})
public final class MvpFragment_MembersInjector<V extends BaseView, Presenter extends BasePresenter<V>>
        implements MembersInjector<MvpFragment<V, Presenter>> {
    private final Provider<Presenter> presenterProvider;

    public MvpFragment_MembersInjector(Provider<Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static <V extends BaseView, Presenter extends BasePresenter<V>> MembersInjector<MvpFragment<V, Presenter>> create(Provider<Presenter> presenterProvider) {
        return new MvpFragment_MembersInjector<>(presenterProvider);
    }

    @Override
    public void injectMembers(MvpFragment<V, Presenter> instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static <V extends BaseView, Presenter extends BasePresenter<V>> void injectPresenter(MvpFragment<V, Presenter> instance, Presenter presenter) {
        // Plain field assignment with no null check, so a null presenter is stored as is.
        instance.presenter = presenter;
    }
}
