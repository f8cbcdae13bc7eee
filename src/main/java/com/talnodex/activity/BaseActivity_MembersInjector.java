package com.talnodex.activity;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Member injection of the activities whose fragments are injected through Dagger.
 */
public final class BaseActivity_MembersInjector {

    private BaseActivity_MembersInjector() {
    }

    public static void injectFragmentInjector(UserTrackAndroidInjectorActivity instance,
                                              DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.dispatchingAndroidInjector = fragmentInjector;
    }
}
