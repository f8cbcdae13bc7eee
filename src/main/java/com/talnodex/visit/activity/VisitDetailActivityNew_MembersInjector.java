/*
 * Static setters write the injected CRM project router and fragment injector straight into
 * VisitDetailActivityNew's fields, so those fields must stay reachable from this package. The
 * private constructor keeps the class from being instantiated.
 */
package com.talnodex.visit.activity;

import android.support.v4.app.Fragment;

import com.talnodex.visit.di.CrmProjectRouter;

import dagger.android.DispatchingAndroidInjector;

/**
 * Member injection of VisitDetailActivityNew: the CRM project router and its fragment injector.
 */
public final class VisitDetailActivityNew_MembersInjector {

    private VisitDetailActivityNew_MembersInjector() {
    }

    public static void injectCrmProjectRouter(VisitDetailActivityNew instance, CrmProjectRouter crmProjectRouter) {
        instance.crmProjectRouter = crmProjectRouter;
    }

    public static void injectFragmentInjector(VisitDetailActivityNew instance,
                                              DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.dispatchingAndroidInjector = fragmentInjector;
    }
}
