/*
 * Drives a CustomerListContract view for search by name. onSearch reads the keyword from the view,
 * clears the shown list, shows loading and starts a CustomerNameSearcher request tagged with a new
 * id. Replies are posted to the main thread and dropped unless their id is still the latest one.
 * The presenter keeps its own customers list, and item clicks index into it to find the customer
 * code to open.
 */
package com.talnodex.customer.page.search_at_create;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.ThreadPools;
import com.talnodex.deprecated._customer.net.entity.CustomerBrief;
import com.talnodex.deprecated._customer.view.CustomerListContract;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchPresenter extends BasePresenter<CustomerListContract> {

    public CustomerSearchPresenter(CustomerListContract view) {
        // The view is attached first because every later step reaches it through getView.
        attach(view);

        searcher = new CustomerNameSearcher();
        customers = new ArrayList<>();
    }

    public void onBack() {
        getView().goBack();
    }

    public void onSearch() {
        String keyword = getView().getKeyword();
        // An empty keyword only shows the error; no request is sent and the current customers list
        // is left as it is.
        if (TextUtils.isEmpty(keyword)) {
            getView().showError(StringResources.getString(R.string.qingshurumingzi));

        } else {
            // Pushing an empty list blanks the old rows while the new query is running.
            customers.clear();
            getView().showCustomers(customers);
            getView().showLoading();
            // For example, a first search takes id 1 and a quick second one takes id 2. If the
            // reply to search 1 arrives afterwards, currentSearchId is already 2, so that reply is
            // ignored.
            final int searchId = ++currentSearchId;

            searcher.searchByName(keyword, new CustomerNameSearcher.SearchCallback() {
                @Override
                public void onResult(final List<CustomerBrief> list) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchId != currentSearchId) {
                                return;
                            }
                            // Results are added to the list that was cleared when this search
                            // started, and the view then copies them.
                            customers.addAll(list);
                            getView().hideLoading();
                            getView().showCustomers(customers);
                        }
                    });
                }

                @Override
                public void onEmpty() {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchId != currentSearchId) {
                                return;
                            }
                            getView().hideLoading();
                            getView().showEmpty();
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchId != currentSearchId) {
                                return;
                            }
                            getView().hideLoading();
                            getView().showError(msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理客户列表点击
     */
    public void onItemClicked(int position) {
        // The index check ignores positions that are out of range for the current list, such as a
        // click after the list was cleared.
        if (CollectionUtils.isValidIndex(customers, position)) {
            final String customerCode = customers.get(position).getCustomer_code();
            if (!TextUtils.isEmpty(customerCode)) {
                // Opening the detail page waits for a round trip through the cached pool before it
                // is posted back to the main thread.
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 打开客户详情
                                getView().openCustomerDetail(customerCode);
                            }
                        });
                    }
                });
            }
        }
    }


    private final CustomerNameSearcher searcher;
    private List<CustomerBrief> customers;
    /**
     * Only incremented by onSearch. The reply callbacks compare it against the id they captured.
     */
    private int currentSearchId;
}
