/*
 * Static helper that stores the given data source in CustomerRefEmployeeActivity's
 * customerRepository field; its private constructor means it is never instantiated.
 */
package com.talnodex.deprecated._customernew.activity;

import com.talnodex.customer.data.source.CustomerDataSource;

/**
 * Member injection of CustomerRefEmployeeActivity: its customer data source.
 */
public final class CustomerRefEmployeeActivity_MembersInjector {

    private CustomerRefEmployeeActivity_MembersInjector() {
    }

    public static void injectPresenter(CustomerRefEmployeeActivity instance, CustomerDataSource customerRepository) {
        instance.customerRepository = customerRepository;
    }
}
