/*
 * Activity base for Dagger Android: it injects its own members through the application's activity
 * injector, then hands out the injected dispatching injector to its support fragments.
 */
package com.talnodex.im.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.application.SOSApplication;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

public abstract class BaseAndroidInjectorActivity
        extends BaseActivity
        implements HasSupportFragmentInjector {

    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    @Override
    public void injectMembers(Bundle savedInstanceState) {
        super.injectMembers(savedInstanceState);

        // Runs after the superclass step, so injected fields are set before fragments ask for the
        // injector.
        SOSApplication.getInstance().activityInjector().inject(this);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }
}
