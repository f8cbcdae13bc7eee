/*
 * Declares, for Dagger-Android, an unscoped injector subcomponent for CustomerBaseInfoFragment
 * with no extra modules.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class CustomerFragmentModule {
    @ContributesAndroidInjector
    abstract CustomerBaseInfoFragment customerBaseInfoFragment();
}
