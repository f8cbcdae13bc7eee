/*
 * Sets the industry options on a CustomerBaseInfoFragment by writing its package-private field
 * directly; the private constructor leaves only the static method as the way in.
 */
package com.talnodex.customer.page.detail.baseinfo;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * Member injection of CustomerBaseInfoFragment: the industry options.
 */
public final class CustomerBaseInfoFragment_MembersInjector {

    private CustomerBaseInfoFragment_MembersInjector() {
    }

    public static void injectIndustrys(CustomerBaseInfoFragment instance, List<MenuItem> industrys) {
        instance.industrys = industrys;
    }
}
