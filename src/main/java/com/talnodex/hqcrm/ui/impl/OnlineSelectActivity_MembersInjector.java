/*
 * Dagger members injector for OnlineSelectActivity: injectMembers takes a ProjectSelectPresenter
 * from the provider and writes it into the activity's presenter field. The static injectPresenter
 * sets that field directly with a presenter the caller already holds.
 */
package com.talnodex.hqcrm.ui.impl;

import com.talnodex.hqcrm.presenter.ProjectSelectPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter of an OnlineSelectActivity from its provider.
 */
public final class OnlineSelectActivity_MembersInjector implements MembersInjector<OnlineSelectActivity> {
  private final Provider<ProjectSelectPresenter> presenterProvider;

  public OnlineSelectActivity_MembersInjector(Provider<ProjectSelectPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OnlineSelectActivity> create(Provider<ProjectSelectPresenter> presenterProvider) {
    return new OnlineSelectActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OnlineSelectActivity instance) {
    // The provider is asked at injection time, not at construction, so each call gets whatever the
    // provider supplies at that moment.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(OnlineSelectActivity instance, ProjectSelectPresenter presenter) {
    instance.presenter = presenter;
  }
}
