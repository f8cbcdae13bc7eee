/*
 * Assigns the contact data manager straight into the presenter's package-private field; a null
 * argument leaves the presenter loading from CustomerRepository.
 */
package com.talnodex.customer.contact.choose;

import com.talnodex.deprecated._customer.model.CustomerContactDataManager;

/**
 * Member injection of ChooseCustomerContactPresenter: its contact data manager.
 */
public final class ChooseCustomerContactPresenter_MembersInjector {

    private ChooseCustomerContactPresenter_MembersInjector() {
    }

    public static void injectDataManager(ChooseCustomerContactPresenter instance, CustomerContactDataManager dataManager) {
        instance.dataManager = dataManager;
    }
}
