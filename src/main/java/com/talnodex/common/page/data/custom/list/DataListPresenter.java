/*
 * Drives paged loading for a DataListContract.View2. Each request runs loader.loadPage on a cached
 * pool thread. On success the page is merged into the shared items list under the presenter's
 * lock, and the view updates are posted back through postToMainThread. currentPage holds the next
 * page to fetch: applyPage and mergePage move it forward after each success, and resetPage moves
 * it back to firstPage. reload and refresh start over from firstPage and replace the items,
 * loadMore appends, and loadPage replaces everything from the given page on. hasMore, set from the
 * size of the last page, turns the view's load-more on or off.
 */
package com.talnodex.common.page.data.custom.list;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DataListPresenter extends BasePresenter<DataListContract.View2>
        implements DataListContract.Presenter {

    /**
     * Items from every loaded page. They are written on the loader's callback thread and read on
     * the main thread, so both sides go through the presenter's monitor.
     */
    private final List<DataItem> items;

    private DataLoader loader;

    private int firstPage;

    private int pageSize;

    /**
     * The page to request next. It starts at firstPage and goes up by one after each successful
     * page.
     */
    private int currentPage;

    private boolean hasMore;

    public DataListPresenter(DataLoader loader) {
        this(1, 30, loader);
    }

    /**
     * The one-argument constructor passes firstPage 1 and pageSize 30.
     */
    public DataListPresenter(int firstPage, int pageSize, DataLoader loader) {
        this.firstPage = firstPage;
        this.pageSize = pageSize;
        this.items = new ArrayList<>();
        this.loader = loader;
        resetPage();
    }

    public void attachView(DataListContract.View2 view) {
        attach(view);
    }

    private void resetPage() {
        currentPage = firstPage;
    }

    public void loadPage(int page) {
        // The request and the merge both use this value. For example, loadPage(3) fetches page 3,
        // then currentPage becomes 4.
        currentPage = page;
        getView2().showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                loader.loadPage(currentPage, pageSize, new DataCallback<List<DataItem>>() {
                    @Override
                    public void onSuccess(final List<DataItem> data) {
                        // Replaces everything from currentPage on. reset is false because earlier
                        // pages are kept.
                        mergePage(currentPage, pageSize, data, false);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().hideLoading();
                                // Holds the lock while hasMore and items are read, so a concurrent
                                // merge on the worker thread cannot change them in the middle.
                                synchronized (DataListPresenter.this) {
                                    getView2().setLoadMoreEnabled(hasMore);
                                    // An empty result goes to showEmpty instead of showData.
                                    if (CollectionUtils.isEmpty(items)) {
                                        getView2().showEmpty();
                                    } else {
                                        getView2().showData(items);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMessage) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().hideLoading();
                                // Each failure is reported twice, once as an error state and once
                                // as a toast with the same message.
                                getView2().showError(errorCode, errorMessage);
                                getView2().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    public void reload() {
        resetPage();
        getView2().showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                loader.loadPage(currentPage, pageSize, new DataCallback<List<DataItem>>() {
                    @Override
                    public void onSuccess(final List<DataItem> data) {
                        // reset is true, so the first page replaces every earlier item.
                        applyPage(data, true);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().hideLoading();
                                synchronized (DataListPresenter.this) {
                                    getView2().setLoadMoreEnabled(hasMore);
                                    if (CollectionUtils.isEmpty(items)) {
                                        getView2().showEmpty();
                                    } else {
                                        getView2().showData(items);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMessage) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().hideLoading();
                                getView2().showError(errorCode, errorMessage);
                                getView2().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Requests firstPage directly and resets currentPage only on success. A failed
                // refresh therefore leaves the paging position and the items as they were.
                loader.loadPage(firstPage, pageSize, new DataCallback<List<DataItem>>() {
                    @Override
                    public void onSuccess(final List<DataItem> data) {
                        resetPage();
                        // After the reset and the apply, currentPage is firstPage + 1, which is 2
                        // with the defaults, so the next loadMore fetches the second page.
                        applyPage(data, true);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().stopRefresh();
                                synchronized (DataListPresenter.this) {
                                    getView2().setLoadMoreEnabled(hasMore);
                                    // Unlike reload, an empty first page still goes to showData,
                                    // which hands the adapter an empty list.
                                    getView2().showData(items);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().stopRefresh();
                                getView2().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // currentPage has already been moved forward by the last success, so this fetches
                // the page after the ones already shown.
                loader.loadPage(currentPage, pageSize, new DataCallback<List<DataItem>>() {
                    @Override
                    public void onSuccess(final List<DataItem> data) {
                        applyPage(data, false);
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().stopLoadMore();
                                synchronized (DataListPresenter.this) {
                                    getView2().setLoadMoreEnabled(hasMore);
                                    getView2().showData(items);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMessage) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().stopLoadMore();
                                getView2().showToast(errorMessage);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Moves currentPage forward first. With reset the page replaces items, and without it the page
     * is appended. A page shorter than pageSize ends paging: with pageSize 30, a page of 30 items
     * keeps hasMore true and a page of 12 sets it false.
     */
    private synchronized void applyPage(List<DataItem> data, boolean reset) {
        ++currentPage;
        if (reset) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        hasMore = (CollectionUtils.size(data) >= pageSize);
    }

    /**
     * Called only from loadPage's success callback. currentPage moves past the merged page at the
     * end, for example from 3 to 4.
     */
    private synchronized void mergePage(int page, int size, List<DataItem> data, boolean reset) {
        if (reset) {
            items.clear();
        }
        if (data != null) {
            // keep the items of the pages before the loaded one, then replace the rest
            data.addAll(0, items.subList(0, (page - firstPage) * size));
            items.clear();
            items.addAll(data);
        }
        hasMore = (CollectionUtils.size(data) >= pageSize);
        ++currentPage;
    }
}
