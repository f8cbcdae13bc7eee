/*
 * Declares, for Dagger-Android, an unscoped injector subcomponent for ScheduleListFragment with no
 * extra modules.
 */
package com.talnodex.di.modules;

import com.talnodex.visit.fragment.ScheduleListFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ScheduleFragmentModule {


    @ContributesAndroidInjector
    public abstract ScheduleListFragment scheduleListFragment();
}
