/*
 * Presenter for the main customer tab, listing customer type 0 with name as the default sort;
 * everything else is inherited.
 */
package com.talnodex.customer.page.list;

import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.source.CustomerRepository;

/**
 * 主界面客户页签的列表: 我的客户(类型 0), 默认按名称排序
 */
public class MyCustomerListPresenter extends CustomerListPresenter {

    public MyCustomerListPresenter(CustomerRepository dataSource, CustomerListContract.CustomerListView view) {
        super(dataSource, view);
    }

    @Override
    protected CustomerListPageStatus createPageStatus() {
        // The starting index is NAME's position in CustomerSortType.sortGroup(). indexOf gives -1
        // if NAME were not in that group.
        return new CustomerListPageStatus(CustomerSortType.sortGroup().indexOf(getDefaultSortType()));
    }

    @Override
    protected void onRecordCountLoaded(int recordCount) {
        // 页签只显示 showRecordCount 给出的总数
    }

    @Override
    protected CustomerSortType getDefaultSortType() {
        return CustomerSortType.NAME;
    }

    @Override
    protected int getCustomerType() {
        // Type code 0 is what selects "my customers" for the inherited loading code.
        return 0;
    }
}
