/*
 * Fills a PersonalCenterFragment's presenter and delegate fields from two providers. injectMembers
 * casts the untyped instance and hands it to injectFragmentMembers, which asks each provider for a
 * value and assigns it through the static setters. The static setters can also be called alone to
 * set one field.
 */
package com.talnodex.usercenter.activity;

import com.talnodex.usercenter.module.ModuleLifecycle;
import com.talnodex.usercenter.presenter.WorkListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalCenterFragmentInjector implements MembersInjector {
  private Provider<WorkListPresenter> presenterProvider;

  private Provider<ModuleLifecycle> delegateProvider;

  public PersonalCenterFragmentInjector(
      Provider<WorkListPresenter> presenterProvider, Provider<ModuleLifecycle> delegateProvider) {
    this.presenterProvider = presenterProvider;
    this.delegateProvider = delegateProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // A non-PersonalCenterFragment argument fails here with ClassCastException before any field is
    // set.
    injectFragmentMembers((PersonalCenterFragment) instance);
  }

  public void injectFragmentMembers(PersonalCenterFragment instance) {
    PersonalCenterFragmentInjector.injectPresenter(instance, this.presenterProvider.get());
    PersonalCenterFragmentInjector.injectDelegate(instance, this.delegateProvider.get());
  }

  public static void injectPresenter(PersonalCenterFragment instance, WorkListPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectDelegate(PersonalCenterFragment instance, ModuleLifecycle mDelegate) {
    instance.mDelegate = mDelegate;
  }
}
