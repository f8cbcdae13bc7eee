/*
 * Runs paged customer searches on a cached thread pool and hands the results to the view on the
 * main thread. refresh resets the page and the keyword, loadMore reuses them, and both go through
 * load. requestId tags every request so that a reply from a superseded request is dropped, and the
 * loading flag blocks overlapping loadMore calls.
 */
package com.talnodex.deprecated._customer.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;

import java.util.List;

/**
 * 在线程池中向服务端分页搜索客户, 结果在主线程交给页面
 */
public class CustomerListPresenterImpl extends BasePresenter<CustomerListPresenter.View> implements CustomerListPresenter {
    private static final int PAGE_SIZE = 20;

    private final CustomerRepository repository = CustomerRepository.getInstance();
    private String keyword;
    private int nextPage = 1;
    /**
     * Incremented on every load; only the reply whose id still equals this value may change state
     * or reach the view.
     */
    private int requestId;
    private boolean loading;

    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        nextPage = 1;
        load(false);
    }

    @Override
    public void loadMore() {
        load(true);
    }

    private void load(final boolean append) {
        // A refresh is never blocked, so it can replace a request still in flight; only appending
        // waits.
        if (append && loading) {
            return;
        }
        loading = true;
        final int id = ++requestId;
        // The page, the keyword and the id are copied so that the background call and its
        // callbacks use this call's values even if refresh changes the fields meanwhile.
        final int page = nextPage;
        final String word = keyword;
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.searchCustomers(page, PAGE_SIZE, word, new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> customers) {
                        // A full page means more may follow: 20 results give hasMore true, while
                        // 19 results or a null list give false.
                        final boolean hasMore = customers != null && customers.size() >= PAGE_SIZE;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked inside the posted runnable, so a stale reply changes
                                // nothing and leaves loading as the newer request set it.
                                if (id != requestId) {
                                    return;
                                }
                                loading = false;
                                // Advances from the page this request fetched, not from the
                                // current field; for example, page 3 sets nextPage to 4.
                                nextPage = page + 1;
                                if (isViewAttached()) {
                                    getView2().showCustomers(customers, append, hasMore);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String error) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (id != requestId) {
                                    return;
                                }
                                // nextPage is not advanced, so the next loadMore asks for the same
                                // page again.
                                loading = false;
                                if (isViewAttached()) {
                                    getView2().showError(error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
