/*
 * The page side of the visit screen: a loading indicator turned on and off, the customer list, a
 * message, and closing.
 */
package com.talnodex.account;

import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

/**
 * What AccountPresenter tells its page.
 */
public interface AccountView {
    void showLoading();

    void hideLoading();

    void showVisits(List<VisitCustomer2> customers);

    void showMessage(String message);

    void close();
}
