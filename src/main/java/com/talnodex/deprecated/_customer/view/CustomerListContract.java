/*
 * View side of the duplicate check by name when a customer is created. It supplies the search
 * keyword and shows the results, an empty state, errors or a loading state.
 */
package com.talnodex.deprecated._customer.view;

import com.talnodex.deprecated._customer.net.entity.CustomerBrief;

import java.util.List;

/**
 * 新建客户时按名称查重的界面
 */
public interface CustomerListContract {
    void goBack();

    String getKeyword();

    void showCustomers(List<CustomerBrief> customerBriefs);

    void showEmpty();

    void showError(String errorMsg);

    void showLoading();

    void hideLoading();

    /**
     * Receives the code of the customer chosen from the results.
     */
    void openCustomerDetail(String customerCode);
}
