/*
 * Registers a customer service under ARouter path /customer/base, and its init ignores the context
 * it receives.
 */
package com.talnodex.modularization.customer;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.customer.CustomerService;

@Route(path = "/customer/base")
public class CustomerServiceImpl implements CustomerService {
    @Override
    public void init(Context context) {

    }
}
