/*
 * Static helper that injects the fragment injector into FollowersScheduleActivity by passing it on
 * to BaseActivity_MembersInjector.
 */
package com.talnodex.schedule;

import android.support.v4.app.Fragment;

import com.talnodex.activity.BaseActivity_MembersInjector;

import dagger.android.DispatchingAndroidInjector;

/**
 * Member injection of FollowersScheduleActivity: its fragment injector.
 */
public final class FollowersScheduleActivity_MembersInjector {

    /**
     * The class has only static members, and the private constructor prevents instances.
     */
    private FollowersScheduleActivity_MembersInjector() {
    }

    public static void injectFragmentInjector(FollowersScheduleActivity instance,
                                              DispatchingAndroidInjector<Fragment> fragmentInjector) {
        BaseActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector);
    }
}
