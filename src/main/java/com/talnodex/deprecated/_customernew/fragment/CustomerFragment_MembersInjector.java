/*
 * Static helper that stores the given search presenter in CustomerFragment's package-level
 * presenter field; its private constructor means it is never instantiated.
 */
package com.talnodex.deprecated._customernew.fragment;

import com.talnodex.deprecated._customer.presenter.CustomerListPresenter;

/**
 * Member injection of CustomerFragment: its list presenter.
 */
public final class CustomerFragment_MembersInjector {

    private CustomerFragment_MembersInjector() {
    }

    public static void injectPresenter(CustomerFragment instance, CustomerListPresenter presenter) {
        instance.presenter = presenter;
    }
}
