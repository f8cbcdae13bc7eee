/*
 * Declares Dagger-Android injector subcomponents for CustomerFragment, ScheduleListFragment and
 * PersonalCenterFragment; the last two carry @FragmentScope.
 */
package com.talnodex.di.modules;

import com.talnodex.deprecated._customernew.fragment.CustomerFragment;
import com.talnodex.di.scope.FragmentScope;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.visit.fragment.ScheduleListFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class MainFragmentActivityModule {

    //不绑定scope
    @ContributesAndroidInjector
    abstract CustomerFragment customerFragment();

    @ContributesAndroidInjector
    @FragmentScope
    abstract ScheduleListFragment scheduleListFragment();

    @ContributesAndroidInjector(modules = PersonalModule.class)
    @FragmentScope
    abstract PersonalCenterFragment personalCenterFragment();
}
