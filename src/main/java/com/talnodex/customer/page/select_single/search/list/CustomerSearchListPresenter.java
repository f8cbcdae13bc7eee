/*
 * Loads a keyword-filtered customer list page by page from CustomerRepository, shows it on the
 * view, marks the record whose code equals the selected code, and passes a picked record to a
 * listener. Each request runs on a cached thread pool, and its callback posts back to the main
 * thread, where the shared list, page counter and flags change. search and refresh both reset to
 * page 1 and bump a generation counter. loadMore appends the next page but throws its result away
 * if a newer first-page load began while it was pending.
 */
package com.talnodex.customer.page.select_single.search.list;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerListResult;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.IndexUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchListPresenter extends BasePresenter<SearchListContract.View2> {
    private final CustomerRepository repository;
    /**
     * Next page to request, starting at 1; it only advances after a successful response, so once
     * the first page arrives it is 2.
     */
    private int pageNumber;
    /**
     * Also the threshold for hasMore: a page shorter than 100 records is taken as the last one.
     */
    private int pageSize;
    private String keyword;
    /**
     * The same instance is handed to showCustomers each time; first-page loads clear and refill
     * it, while loadMore appends to it.
     */
    private final List<CustomerRecord> customers;
    /**
     * Guards loadMore only; first-page loads and refreshes never check it.
     */
    private boolean loading;
    // Bumped by every first-page load or refresh, so pending load-more results can be discarded.
    private int requestGeneration;

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    /**
     * Compared with each record's code through TextUtils.equals after every successful load, so a
     * null value matches records whose code is null.
     */
    private String selectedCode;

    public void setListener(CustomerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; toggleSelection checks for that before notifying.
     */
    private CustomerSelectListener listener;

    public CustomerSearchListPresenter(SearchListContract.View2 view2) {
        attach(view2);
        repository = new CustomerRepository();
        pageNumber = 1;
        pageSize = 100;
        // An empty keyword is what a request carries until search is called.
        keyword = "";
        customers = new ArrayList<>();
        loading = false;
    }

    /**
     * Posting to the main thread makes onStarted run on that thread whichever thread calls start2.
     */
    public void start2() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView2().onStarted();
            }
        });
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        // Stored before loading because the worker thread and the callbacks read the field, not
        // this parameter.
        this.keyword = keyword;
        loadFirstPage();
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        pageNumber = 1;
        // Any loadMore still pending captured the old value, so its result will be dropped.
        requestGeneration++;
        // Clearing the flag lets a new loadMore start at once, even though an older one may still
        // be pending.
        loading = false;
        // Only this path shows the loading indicator; refresh relies on the view's own refresh
        // indicator instead.
        getView2().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.getCustomerList(
                        pageNumber, pageSize, keyword, new DataCallback<CustomerListResult>() {

                            @Override
                            public void onSuccess(final CustomerListResult result) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing before adding makes a first-page result replace
                                        // the list instead of extending it.
                                        customers.clear();
                                        pageNumber += 1;
                                        List<CustomerRecord> newCustomers = result.getCustomerRecords();
                                        if (!CollectionUtils.isEmpty(newCustomers)) {
                                            customers.addAll(newCustomers);
                                        }
                                        for (CustomerRecord customer : customers) {
                                            // Every record is re-marked, so a stale flag from an
                                            // earlier load cannot survive.
                                            customer.setSelected(TextUtils.equals(customer.getCode(), selectedCode));
                                        }
                                        // For example, 100 records gives hasMore true, while 37
                                        // records gives false.
                                        boolean hasMore = CollectionUtils.size(newCustomers) >= pageSize;
                                        getView2().hideLoading();
                                        getView2().showCustomers(customers, keyword);
                                        getView2().showCustomerCount(result.getTotal());
                                        getView2().setHasMore(hasMore);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the held list is emptied and pageNumber stays
                                        // 1, so the next request asks for the first page again.
                                        customers.clear();
                                        getView2().hideLoading();
                                        getView2().showLoadFailed();
                                        getView2().showMessage(errorMessage);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Same flow as loadFirstPage except that no loading indicator is shown and a failure keeps
        // the current list.
        pageNumber = 1;
        requestGeneration++;
        loading = false;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.getCustomerList(
                        pageNumber, pageSize, keyword, new DataCallback<CustomerListResult>() {

                            @Override
                            public void onSuccess(final CustomerListResult result) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        customers.clear();
                                        pageNumber += 1;
                                        List<CustomerRecord> newCustomers = result.getCustomerRecords();
                                        if (!CollectionUtils.isEmpty(newCustomers)) {
                                            customers.addAll(newCustomers);
                                        }
                                        for (CustomerRecord customer : customers) {
                                            customer.setSelected(TextUtils.equals(customer.getCode(), selectedCode));
                                        }
                                        boolean hasMore = CollectionUtils.size(newCustomers) >= pageSize;
                                        getView2().finishRefresh();
                                        getView2().setHasMore(hasMore);
                                        getView2().showCustomers(customers, keyword);
                                        getView2().showCustomerCount(result.getTotal());
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike a failed search, the existing list is kept on
                                        // screen.
                                        getView2().finishRefresh();
                                        getView2().showMessage(errorMessage);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Ignores loadMore calls while one is still in flight, so a page is not appended twice.
        // The flag is cleared in the main-thread callbacks, or when a new search or refresh starts.
        if (loading) {
            return;
        }
        loading = true;
        // Captured so the callbacks can tell whether a search or refresh happened after this
        // request was sent.
        final int generation = requestGeneration;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.getCustomerList(
                        pageNumber, pageSize, keyword, new DataCallback<CustomerListResult>() {

                            @Override
                            public void onSuccess(final CustomerListResult result) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: the request captured generation 3 and a search
                                        // then raised it to 4; when this response arrives, only
                                        // the load-more indicator is closed. The list and
                                        // pageNumber are left untouched, and loading is not
                                        // cleared, since it may now belong to a newer request.
                                        if (generation != requestGeneration) {
                                            getView2().finishLoadMore();
                                            return;
                                        }
                                        // The page only advances on a current success, so a stale
                                        // or failed response does not skip a page.
                                        pageNumber += 1;
                                        List<CustomerRecord> newCustomers = result.getCustomerRecords();
                                        if (!CollectionUtils.isEmpty(newCustomers)) {
                                            customers.addAll(newCustomers);
                                        }
                                        // Re-marks the whole list, not only the appended records.
                                        for (CustomerRecord customer : customers) {
                                            customer.setSelected(TextUtils.equals(customer.getCode(), selectedCode));
                                        }
                                        boolean hasMore = CollectionUtils.size(newCustomers) >= pageSize;
                                        // Reset only here and in the matching failure branch,
                                        // which lets the next loadMore proceed.
                                        loading = false;
                                        getView2().finishLoadMore();
                                        getView2().setHasMore(hasMore);
                                        getView2().showCustomers(customers, keyword);
                                        getView2().showCustomerCount(result.getTotal());
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (generation != requestGeneration) {
                                            getView2().finishLoadMore();
                                            return;
                                        }
                                        // pageNumber is unchanged, so the next loadMore asks for
                                        // the same page again.
                                        loading = false;
                                        getView2().finishLoadMore();
                                        getView2().showMessage(errorMessage);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    public void redrawList() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the held list with the current keyword without fetching anything.
                getView2().showCustomers(CustomerSearchListPresenter.this.customers, keyword);
            }
        });
    }

    /**
     * The parameter shadows the field; only the button's visibility changes, not the stored
     * keyword.
     */
    public void updateClearButton(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            getView2().hideClearButton();
        } else {
            getView2().showClearButton();
        }
    }

    public void toggleSelection(int position) {
        // The position is checked against the current list size before the record is read.
        IndexUtils.checkIndex(position, CollectionUtils.size(customers));

        CustomerRecord customer = CollectionUtils.get(customers, position);
        // The flag is flipped only on this record; other records keep their flags until the next
        // load re-marks them.
        boolean isSelected = !customer.isSelected();
        customer.getCode();
        customer.setSelected(isSelected);

        // Copies name, code and id into a new Customer for the listener; the address is null when
        // the record has no detail.
        Customer customer1 = new Customer();
        customer1.setName(customer.getName());
        customer1.setCode(customer.getCode());
        customer1.setId(customer.getId());
        customer1.setAddress(customer.getDetail() != null ? customer.getDetail().getAddress() : null);
        if (listener != null) {
            listener.onCustomerPicked(customer1);
        }

        // Redrawing shows the flipped flag.
        getView2().showCustomers(customers, keyword);
    }

    public void clearKeyword() {
        // No reload follows, so the next refresh or loadMore sends an empty keyword.
        keyword = "";
        getView2().clearSearchInput();
    }
}
