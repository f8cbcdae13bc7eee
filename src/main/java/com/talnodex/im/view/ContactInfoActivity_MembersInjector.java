/*
 * A static helper that cannot be instantiated. It sets ContactInfoActivity's fragment
 * DispatchingAndroidInjector by delegating to BaseActivity_MembersInjector, so the field is
 * injected the same way as for the base activity.
 */
package com.talnodex.im.view;

import android.support.v4.app.Fragment;

import com.talnodex.activity.BaseActivity_MembersInjector;
import com.talnodex.activity.ContactInfoActivity;

import dagger.android.DispatchingAndroidInjector;

/**
 * Member injection of ContactInfoActivity: its fragments are injected through the dispatcher set here.
 */
public final class ContactInfoActivity_MembersInjector {

    private ContactInfoActivity_MembersInjector() {
    }

    public static void injectFragmentInjector(ContactInfoActivity instance,
                                              DispatchingAndroidInjector<Fragment> fragmentInjector) {
        BaseActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector);
    }
}
