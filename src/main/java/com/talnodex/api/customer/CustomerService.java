/*
 * Marker provider interface with no methods of its own, used for ARouter lookup.
 */
package com.talnodex.api.customer;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface CustomerService extends IProvider {
}
