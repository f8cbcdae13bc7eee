/*
 * Static helper that stores the given presenter, null included, in the detail screen's
 * package-level field; the class cannot be instantiated.
 */
package com.talnodex.customer.page.detail;

import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

/**
 * Member injection of CustomerDetailActivity: its presenter.
 */
public final class CustomerDetailActivity_MembersInjector {

    private CustomerDetailActivity_MembersInjector() {
    }

    public static void injectPresenter(CustomerDetailActivity instance, ICustomerDetailPresenter presenter) {
        instance.presenter = presenter;
    }
}
