package com.talnodex.account;

import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

/**
 * What CustomerNotifyPhonePresenter tells its page.
 */
public interface CustomerNotifyPhoneView {
    void showCustomers(List<VisitCustomer2> customers);

    /** true: the customer has contacts to pick the phone from; false: the phone is typed. */
    void onChooseCustomerPhone(boolean customerFirst);

    void showToast(CharSequence text);

    void finish();
}
