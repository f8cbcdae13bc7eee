/*
 * Static helper that writes the activity DispatchingAndroidInjector into the given
 * BaseApplication's field; the private constructor keeps it from being instantiated.
 */
package com.talnodex.base;

import android.app.Activity;

import dagger.android.DispatchingAndroidInjector;

/**
 * Fills the injected members of {@link BaseApplication}.
 */
public final class BaseApplicationMembersInjector {

    private BaseApplicationMembersInjector() {
    }

    public static void injectActivityInjector(BaseApplication application,
                                              DispatchingAndroidInjector<Activity> activityInjector) {
        application.dispatchingAndroidInjector = activityInjector;
    }
}
