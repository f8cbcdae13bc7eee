/*
 * Declares the detail-screen menu contract for a presenter bound to CustomerDetailView: one method
 * builds the menu from a CustomerDetail and two permission flags, and the other takes a
 * FragmentManager.
 */
package com.talnodex.deprecated._customernew.presenter;

import android.support.v4.app.FragmentManager;

import com.talnodex.base.presenter.Presenter;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.deprecated._customernew.activity.CustomerDetailView;

public interface ICustomerDetailPresenter extends Presenter<CustomerDetailView> {

    void showMenuOptions(CustomerDetail detail, boolean isEditable, boolean canUnfollow);

    void showMenu(CustomerDetail detail, FragmentManager
            fragmentManager);


}
