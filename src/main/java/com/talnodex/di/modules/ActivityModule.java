/*
 * Lists the activities that receive Dagger Android injection. Each @ContributesAndroidInjector
 * method declares a subcomponent for the returned activity type and registers its injector under
 * that class, optionally installing extra modules into that subcomponent. The ActivityModule_*
 * classes alongside spell out the same subcomponent and map-binding form for each activity.
 */
package com.talnodex.di.modules;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.detail.schedulelist.ScheduleListActivity;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.schedule.FollowersScheduleActivity;
import com.talnodex.usercenter.module.AllModuleActivity;
import com.talnodex.visit.activity.ScheduleSearchActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.work.ui.activity.MyProjectDetailActivity;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * CustomerModule and ScheduleModule come in with this module, so their bindings sit in the parent
 * component and are visible to every activity subcomponent below.
 */
@Module (includes = {CustomerModule.class, ScheduleModule.class})
public abstract class ActivityModule {

    // Activities tied to ScheduleFragmentModule get that module installed in their own
    // subcomponent, so its bindings are available only inside that activity's subcomponent.
    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract VisitDetailActivityNew visitDetailActivityNew();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract ScheduleSearchActivity scheduleSearchActivity();

    // With no modules argument, this activity's subcomponent holds only what the parent component
    // provides.
    @ContributesAndroidInjector
    abstract OnlineSelectActivity onlineSelectActivity();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract ProjectInfoDetailActivity projectInfoDetailActivity();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract MyProjectDetailActivity myProjectDetailActivity();

    // MainFragmentActivity is the only activity here that installs MainFragmentActivityModule.
    @ContributesAndroidInjector(modules = MainFragmentActivityModule.class)
    abstract MainFragmentActivity mainFragmentActivity();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract FollowersScheduleActivity followersScheduleActivity();

    // CustomerDetailActivity alone installs CustomerFragmentModule.
    @ContributesAndroidInjector(modules = CustomerFragmentModule.class)
    abstract CustomerDetailActivity customerDetailActivity();

    @ContributesAndroidInjector
    abstract CustomerRefEmployeeActivity customerRefEmployeeActivity();

    @ContributesAndroidInjector
    abstract CustomerCreateOrUpdateActivity customerCreateOrUpdateActivity();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract ScheduleListActivity scheduleListActivity();

    @ContributesAndroidInjector(modules = ScheduleFragmentModule.class)
    abstract ContactInfoActivity contactInfoActivity();

    @ContributesAndroidInjector
    abstract AllModuleActivity allModuleActivity();
}
