package com.talnodex.work.ui.activity;

import android.support.v4.app.Fragment;

import com.talnodex.activity.BaseActivity_MembersInjector;

import dagger.android.DispatchingAndroidInjector;

/**
 * Member injection of MyProjectDetailActivity: its fragments are injected through the dispatcher set here.
 */
public final class MyProjectDetailActivity_MembersInjector {

    private MyProjectDetailActivity_MembersInjector() {
    }

    public static void injectFragmentInjector(MyProjectDetailActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        BaseActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector);
    }
}
