/*
 * Static helpers that assign the two package-level fields of the create-or-update screen. Each one
 * stores the given value as is, null included, and the private constructor keeps the class from
 * being instantiated.
 */
package com.talnodex.customer.page.createorupdate;

import com.talnodex.deprecated._customernew.entity.CustomerModifySettings;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * Member injection of CustomerCreateOrUpdateActivity: industry options and modify settings.
 */
public final class CustomerCreateOrUpdateActivity_MembersInjector {

    private CustomerCreateOrUpdateActivity_MembersInjector() {
    }

    public static void injectIndustrys(CustomerCreateOrUpdateActivity instance, List<MenuItem> industrys) {
        instance.industrys = industrys;
    }

    public static void injectModifySettings(CustomerCreateOrUpdateActivity instance, CustomerModifySettings modifySettings) {
        instance.modifySettings = modifySettings;
    }
}
