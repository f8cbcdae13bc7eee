/*
 * Contract for the customer tab's list. refresh restarts paging with a new keyword, loadMore
 * fetches the following page, and the View receives each page or an error.
 */
package com.talnodex.deprecated._customer.presenter;

import com.talnodex.base.presenter.Presenter;
import com.talnodex.customer.data.entity.Customer;

import java.util.List;

/**
 * 客户页签的列表: 按关键字分页加载客户
 */
public interface CustomerListPresenter extends Presenter<CustomerListPresenter.View> {

    /**
     * 重新从第一页加载
     */
    void refresh(String keyword);

    /**
     * 加载下一页
     */
    void loadMore();

    interface View {
        /**
         * append 为 false 时替换已显示的客户
         */
        void showCustomers(List<Customer> customers, boolean append, boolean hasMore);

        /**
         * Receives the error text passed back from a failed load.
         */
        void showError(String message);
    }
}
