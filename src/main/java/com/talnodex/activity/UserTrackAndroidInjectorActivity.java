/*
 * Adds Dagger support-fragment injection: after the superclass's own injection, the application's
 * activity injector fills dispatchingAndroidInjector, which supportFragmentInjector then returns
 * for this activity's support fragments.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.application.SOSApplication;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public abstract class UserTrackAndroidInjectorActivity extends UserTrackActivity implements HasSupportFragmentInjector {

    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    @Override
    protected void injectMembers(Bundle savedInstanceState) {
        super.injectMembers(savedInstanceState);
        // Must run after super.injectMembers, because the field is filled by this call.
        SOSApplication.getInstance().activityInjector().inject(this);
    }


    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }

}
