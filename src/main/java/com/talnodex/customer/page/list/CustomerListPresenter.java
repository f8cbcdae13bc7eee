/*
 * Drives a customer list screen. It keeps the sort and filter selection, asks a CustomerRepository
 * for customers on a cached thread pool, and hands the results to the view on the main thread.
 * Sort codes 0 to 3 use the paged sorted request, which merges pinned "top" customers into first
 * pages. Code 4 uses the recently viewed request, and code 5 uses a nearby request that first
 * waits for a location fix. The load, refresh, load-more and server-state paths all share
 * pageIndex, pageSize and the customers list, and report downgrade state through
 * handleServerState. Subclasses supply the customer type, the default sort type, the initial page
 * status and a record-count hook.
 */
package com.talnodex.customer.page.list;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerListResult2;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.data.filter.CustomerFilterBuilder;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.data.UserInfo;
import com.talnodex.device.location.LocationListener;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.device.location.provider.impl.LocationProviderImpl;
import com.talnodex.log.Logger;
import com.talnodex.serverstate.AppLifecycleEvent;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CustomerSortTypeStore;
import com.talnodex.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data and location callbacks may arrive off the main thread. Inside those callbacks, every change
 * to the customers list and every view call is wrapped in postToMain, while request preparation
 * such as mergeTopCustomers runs on the callback thread.
 */
public abstract class CustomerListPresenter implements FilterCallback, CustomerListContract.CustomerListPresenterContract {

    /**
     * Log tag used by every Logger call in this class.
     */
    public static String TAG = "CustomerListPresenter";

    private CustomerListContract.CustomerListView view;
    /**
     * Repository for every request and the source of both sort-type lists. It is already assigned
     * when createPageStatus and getDefaultSortType run in the constructor, so subclass overrides
     * can read it.
     */
    protected final CustomerRepository dataSource;
    /**
     * Opens the common filter screen. It must be prepared with prepareFromFragment and the loaded
     * filter items before startWithRequestCode. loadData, onFilterClick and reloadFilterCustomers
     * each do that preparation on the pool thread.
     */
    private CommonFilterLauncher filterManager;
    private Fragment fragment;
    /**
     * Holds which group and item are selected, whether the sort drop-down is open, and the three
     * downgrade flags.
     */
    protected final CustomerListPageStatus pageStatus;
    /**
     * Entries of the sort drop-down. onSortItemSelected indexes it with the same value it stores
     * as sortGroupItemIndex.
     */
    private final List<CustomerSortType> sortTypes;
    /**
     * Group sort types shown as separate items beside the sort button. onSortGroupSelected indexes
     * it with the item index it receives.
     */
    private final List<CustomerSortType> subSortTypes;
    /**
     * Its code (0 to 5) routes every load, refresh, load-more and server-state request. It also
     * sets the view type of each row and decides which screen an item click opens.
     */
    private CustomerSortType currentSortType;
    /**
     * Sort type restored when a filter is applied or when the sort button is selected again. It is
     * replaced only when a different entry is picked in the sort drop-down.
     */
    private CustomerSortType defaultSortType;
    /**
     * Filter conditions plus the customer type. onFilter replaces it and reloadFilterCustomers
     * resets it in place. Sorted requests send it as JSON, while recent and nearby requests use
     * only its type.
     */
    private CustomerQuery query;
    private final CustomerFilterBuilder filterBuilder;
    /**
     * Rows currently shown. CollectionUtils.distinct returns a new list that replaces this field,
     * so code must read the field again rather than keep an earlier reference. Item clicks index
     * into it by position.
     */
    private List<Customer> customers;
    /**
     * Null until first loaded on a pool thread. onFilterClick checks for null to decide whether to
     * load before it opens the filter screen.
     */
    private ArrayList<FilterItem> filterItems;
    private final LocationProvider locationService;
    /**
     * Lets anonymous runnables pass this presenter as the FilterCallback to prepareFromFragment;
     * inside them, this would refer to the runnable.
     */
    private CustomerListPresenter self;
    /**
     * 客户数据有变化时置为true，下次显示页面时刷新列表
     */
    private boolean dataChanged;

    /**
     * Next page number to request. Every first-page request sets it to 1 and every success
     * callback increments it, so it holds 2 once page 1 has arrived.
     */
    private int pageIndex;
    /**
     * Set when loadMore routes a request and cleared in the main-thread result and failure
     * handlers of the three load-more paths. While set, further loadMore calls return at once.
     */
    private boolean loadingMore;
    /**
     * Volatile because the sorted first-page paths write it on pool threads and later requests and
     * hasMore checks read it. Nearby, load-more and server-state requests use whatever value it
     * currently holds.
     */
    private volatile int pageSize;
    /**
     * Codes of the pinned customers from the most recent unfiltered merge. They are used to drop
     * those customers from the regular records of the same page.
     */
    private final Set<String> topCustomerCodes;

    /**
     * The abstract hooks getCustomerType, createPageStatus and getDefaultSortType all run inside
     * this constructor, before subclass field initializers, so their overrides must not depend on
     * subclass fields. getCustomerType runs before dataSource is assigned. The other two run after
     * dataSource and both sort lists are set. One customer type value seeds both the query and the
     * filter builder.
     */
    CustomerListPresenter(CustomerRepository dataSource, CustomerListContract.CustomerListView view) {
        setView(view);
        int customerType = getCustomerType();
        this.dataSource = dataSource;
        this.self = this;
        // The view object must also be a Fragment, or this cast throws ClassCastException. That
        // fragment hosts the filter screen opened through filterManager.
        this.fragment = (Fragment) view;
        this.filterManager = new CommonFilterLauncher();
        this.customers = new ArrayList<>();
        this.pageStatus = createPageStatus();
        this.sortTypes = dataSource.getSortTypes();
        this.subSortTypes = dataSource.getGroupSortTypes();
        // currentSortType and defaultSortType start as the same object. onItemClick compares sort
        // types by identity, so this sharing matters.
        this.currentSortType = getDefaultSortType();
        this.defaultSortType = currentSortType;
        this.query = new CustomerQuery(customerType);
        this.filterBuilder = new CustomerFilterBuilder(customerType);
        this.locationService = new LocationProviderImpl(SOSApplication.getAppContext());
        this.topCustomerCodes = new HashSet<>();
        this.dataChanged = false;
        this.loadingMore = false;
    }

    private void setView(CustomerListContract.CustomerListView view) {
        this.view = view;
    }

    private CustomerListContract.CustomerListView getView() {
        return view;
    }

    /**
     * Each call creates a Handler on the main looper. Runnables posted from one thread run on the
     * main thread in the order they were posted. That is why each callback keeps its list update
     * and view calls together in one runnable.
     */
    private void postToMain(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Supplies the initial group, item and sort drop-down status. It is called once, from the
     * constructor.
     */
    protected abstract CustomerListPageStatus createPageStatus();

    /**
     * Initial load of the screen. It pushes both sort-text lists and the current sort state to the
     * view and empties the list. On the pool thread it then loads filter items, prepares the
     * filter launcher and requests page 1. The sorted request is used with currentSortType's sort
     * key whatever that type's code is.
     */
    @Override
    public void loadData() {
        Logger.i(TAG, "loadData");
        getView().setSortTypeTexts(CustomerSortType.getSortTypeTexts(sortTypes));
        getView().setGroupSortTypeTexts(CustomerSortType.getSortTypeTexts(subSortTypes));
        getView().setSortButtonSelected(true);
        getView().setSortText(currentSortType.getText());
        getView().setLoadingText(currentSortType.getLoadingText());
        getView().setSortItemChecked(pageStatus.getSortGroupItemIndex());
        // Cleared on the calling thread before the background request, so the first page is
        // appended to an empty list.
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = filterBuilder.loadFilterItems();
                // Prepared here so the first onFilterClick finds filterItems set and can open the
                // filter screen without loading again.
                filterManager.prepareFromFragment(fragment, self, filterItems, "customer_filter");
                // 重置页数为1
                pageSize = computePageSize(0);
                pageIndex = 1;
                dataSource.loadCustomers(pageIndex, pageSize, currentSortType.getSortType(), query.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull CustomerPageResult result) {
                                // Incremented before hasMore is computed, so the check compares
                                // the next page to request with the total page count.
                                pageIndex++;
                                // Runs on the callback thread. Pinned customers are merged and
                                // view types are set before anything is posted to the main thread.
                                final List<Customer> merged = mergeTopCustomers(result.getRecords(), result.getTopList());
                                // Example: if the result reports 3 pages for this page size,
                                // pageIndex 2 gives 2 - 3 = -1, so more pages exist. After the
                                // third page pageIndex is 4, and 4 - 3 = 1 makes hasMore false.
                                final boolean hasMore = pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+result.getTotalPageSize(pageSize)+",hasMore = " + hasMore);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A success means the list service answered, so
                                        // finishLoad(0) clears the list downgrade flag and reports
                                        // normal state before the rows are shown.
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            // Removes duplicate customer codes. The list returned
                                            // by distinct replaces the field.
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return codeOf((Customer) o);
                                                }

                                                public String codeOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });

                                        }
                                        Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + result.getRecordCount());
                                        getView().hideLoading();
                                        getView().setHasMore(hasMore);
                                        getView().showRecordCount(result.getRecordCount());
                                        // Only the sorted paths (codes 0 to 3) pass the record
                                        // count to the subclass hook.
                                        onRecordCountLoaded(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading();
                                        // A 520 code switches the list into downgrade and returns
                                        // true. In that case the error text and the error view are
                                        // not shown.
                                        boolean handled = handleServerState(errorCode, 0);
                                        if (!handled) {
                                            getView().showError(errorMsg);
                                            getView().showErrorView();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 客户数据有变化时刷新列表
     */
    @Override
    public void onPageShown() {
        // Re-enables the filter button that onFilterClick disabled. dataChanged is checked and
        // cleared on a pool thread. When it was set, the filter highlight is synced with query and
        // refresh runs on the main thread, so one pending change causes one refresh.
        getView().setFilterEnabled(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                if (dataChanged) {
                    dataChanged = false;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            getView().setFilterSelected(query.hasFilter());
                            refresh();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void postRefreshEvent() {
        // Broadcasts AppLifecycleEvent(2) on the default EventBus for other subscribers.
        EventBus.getDefault().post(new AppLifecycleEvent(2));
    }

    /**
     * 每一页的元素个数：20加上额外的个数
     *
     * @param extra 额外的个数
     * @return
     */
    private int computePageSize(int extra) {
        // Every caller in this class passes 0, so the page size here is 20.
        int pageSize = 20 + extra;
        return pageSize;
    }

    @Override
    public void onFilterClick() {
        // While the list is downgraded, tapping the filter only shows a tip and the button stays
        // enabled.
        if (pageStatus.isListDowngrade()) {
            getView().showDowngradeTip();
        } else {
            // The filter button stays disabled until onFilter or the next onPageShown turns
            // it back on.
            getView().setFilterEnabled(false);
            // When filter items have never been loaded, the pool thread loads them, prepares the
            // launcher and only then launches, in that order. Otherwise the launcher prepared
            // earlier is started directly.
            if (filterItems == null) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // 加载筛选数据
                        filterItems = filterBuilder.loadFilterItems();
                        // The area chooser's source tag is set statically before each launch:
                        // "customer1" when the query type is 0, "customer2" for any other type.
                        AreaChooseActivity.setSource("customer" + (query.getType() == 0 ? "1" : "2"));
                        filterManager.prepareFromFragment(fragment, self, filterItems, "customer_filter");
                        filterManager.startWithRequestCode(601);
                    }
                });
            } else {
                AreaChooseActivity.setSource("customer" + (query.getType() == 0 ? "1" : "2"));
                filterManager.startWithRequestCode(601);
            }
        }
    }

    @Override
    public void onFilterResult(int resultCode, Intent data) {
        // Passes the filter screen's result to the launcher, with 0 as the request code.
        filterManager.handleActivityResult(0, resultCode, data);
    }

    @Override
    public void onFilter(Map map) {
        // Applying a filter resets the sort UI. A highlighted group item is cleared, the sort type
        // returns to the default, and the sort group becomes selected but closed (status 1).
        // itemIndex returns to the remembered sort-list index.
        if (pageStatus.getGroupIndex() == 1) {
            // 关闭已选筛选项
            getView().setGroupItemSelected(pageStatus.getItemIndex(), false);
        }
        // 设置排序为默认类型
        currentSortType = defaultSortType;
        pageStatus.setSortGroupStatus(1);
        pageStatus.setGroupIndex(0);
        // 设置itemIndex为默认排序下标
        pageStatus.setItemIndex(pageStatus.getSortGroupItemIndex());
        getView().setSortButtonSelected(true);
        // 保存筛选的查询项
        query = filterBuilder.buildFilterParams(map, query.getType(), query.getTemplateId());
        getView().setFilterSelected(query.hasFilter());
        getView().setFilterEnabled(true);
        // 开始筛选客户
        loadCustomers(currentSortType, query);
    }

    @Override
    public void onCustomerAdded(CustomerAddedEvent event) {
        // A new customer and a data reset both go through reloadFilterCustomers. The list itself
        // is refreshed on the next onPageShown through dataChanged.
        reloadFilterCustomers();
    }

    @Override
    public void onCustomerUpdated(CustomerUpdatedEvent event) {
        // An update only marks the data stale. The filter stays as it is, and the list refreshes
        // on the next onPageShown.
        dataChanged = true;
    }

    @Override
    public void onDataReset() {
        reloadFilterCustomers();
    }

    @Override
    public void onDataChanged() {
        dataChanged = true;
    }

    private void reloadFilterCustomers() {
        // 重置筛选器，并重新加载筛选项
        dataChanged = true;
        query.reset();
        // Filter items are rebuilt on the pool thread and the launcher is prepared again, so the
        // next filter screen reflects the current data.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = filterBuilder.loadFilterItems();
                filterManager.prepareFromFragment(fragment, self, filterItems, "customer_filter");
            }
        });
    }

    /**
     * 加载客户数据，开始异步查询任务，并在查询结束后更新客户列表
     *
     * @param sortType
     * @param query
     */
    private void loadCustomers(CustomerSortType sortType, CustomerQuery query) {
        // 0-3：排序列表，4：最近浏览，5：附近
        switch (sortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadSortCustomers(sortType, query);
                break;
            case 4:
                loadRecentlyViewedCustomers(sortType, query.getType());
                break;
            case 5:
                loadNearbyCustomers(sortType, query.getType());
                break;

            // Any other code loads nothing and leaves the list unchanged.
            default:
                break;
        }
    }

    /**
     * 异步加载按排序查询条件查找的结果
     */
    private synchronized void loadSortCustomers(CustomerSortType sortType, CustomerQuery query) {
        // First-page load for codes 0 to 3. The list is cleared at once, pageIndex is reset to 1,
        // and pageSize is reset to 20 on the pool thread. The synchronized modifier covers only
        // this set-up on the caller's thread; the request and its callbacks run later, outside the
        // lock.
        Logger.i(TAG, "loadSortCustomers");
        // The loading text comes from the requested sort type, which can differ from
        // currentSortType only if a caller passes another type.
        getView().setLoadingText(sortType.getLoadingText());
        // 重置页数为1
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = computePageSize(0);
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> merged = mergeTopCustomers(result.getRecords(), result.getTopList());
                                final boolean hasMore = pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+result.getTotalPageSize(pageSize)+",hasMore = " + hasMore);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return codeOf((Customer) o);
                                                }

                                                public String codeOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });

                                        }

                                        Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + result.getRecordCount());
                                        getView().hideLoading();
                                        getView().setHasMore(hasMore);
                                        getView().showRecordCount(result.getRecordCount());
                                        onRecordCountLoaded(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading();
                                        // The list was emptied before the request, so on failure
                                        // the error view replaces an empty list unless the code
                                        // triggered downgrade.
                                        boolean handled = handleServerState(errorCode, 0);
                                        if (!handled) {
                                            getView().showError(errorMsg);
                                            getView().showErrorView();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 异步加载附近的客户
     *
     * @param sortType
     * @param type
     */
    private synchronized void loadNearbyCustomers(CustomerSortType sortType, int type) {
        // The nearby load has two steps. A location listener is registered first. When a fix
        // arrives, nearby customers are requested at pageIndex and the current pageSize, with 3.0F
        // as the radius argument. Each customer then gets a distance from the fix, the page is
        // sorted with sortType, and view types are set from currentSortType before posting.
        Logger.i(TAG, "loadNearbyCustomers");
        getView().setLoadingText(sortType.getLoadingText());
        // 重置为第一页
        pageIndex = 1;
        // Cleared before waiting for a location fix, so the screen shows no old rows while
        // locating.
        customers.clear();
        // 先获取请求所需的位置信息
        locationService.setLocationListener(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(), 3.0F, pageIndex, pageSize, type,
                                new DataCallback<NearbyCustomerResult>() {
                                    @Override
                                    public void onSuccess(NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> customerList = null;
                                        if (result != null) {
                                            customerList = result.getRecords();
                                            if (!CollectionUtils.isEmpty(customerList)) {
                                                // Distances must be filled in before sortCustomers,
                                                // because code 5 compares getDistance values.
                                                calculateDistances(customerList, locationPoint);
                                                sortCustomers(customerList, sortType);
                                                setViewTypes(customerList, currentSortType);
                                            }
                                        }
                                        // A null result gives an empty page and makes hasMore
                                        // false, but pageIndex has still been advanced.
                                        final boolean hasMore = result != null && pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                        final List<Customer> finalCustomerList = customerList;
                                        Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+(result != null ? result.getTotalPageSize(pageSize) : 0)+",hasMore = " + hasMore);
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                // finishLoad(1) clears the nearby downgrade flag.
                                                // First-page nearby results are appended as
                                                // received, with no deduplication by code.
                                                finishLoad(1);
                                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                                    customers.addAll(finalCustomerList);
                                                }
                                                Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + (result != null ? result.getRecordCount() : 0));
                                                getView().hideLoading();
                                                getView().refreshItemStyle();
                                                getView().setHasMore(hasMore);
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int errorCode, final String errorMsg) {
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().hideLoading();
                                                boolean handled = handleServerState(errorCode, 1);
                                                if (!handled) {
                                                    getView().showErrorView();
                                                    getView().showError(errorMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });

            }

            // A location failure is shown directly with the provider's message. No request is made
            // and the downgrade flags are left unchanged.
            @Override
            public void onFailed(int code, String message) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                        getView().showErrorView();
                        getView().showError(message);
                    }
                });
            }
        });
    }

    /**
     * 异步加载最近浏览的客户，无筛选条件和排序，无分页
     *
     * @param sortType
     * @param type
     */
    private synchronized void loadRecentlyViewedCustomers(final CustomerSortType sortType, final int type) {
        // The recent list has no paging input: the request takes only the employee code from
        // UserInfo and the query type as a string. hasMore is therefore switched off before
        // loading. pageIndex is still reset and advanced like the other paths.
        getView().setHasMore(false);
        getView().setLoadingText(sortType.getLoadingText());
        // 重置页数为1
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRecentlyViewedCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> customerList = null;
                        if (result != null) {
                            customerList = result.getRecords();
                            if (!CollectionUtils.isEmpty(customerList)) {
                                // View types come from the passed sort type, which is code 4 when
                                // this is reached through loadCustomers.
                                setViewTypes(customerList, sortType);
                            }
                        }
                        final List<Customer> finalCustomerList = customerList;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // finishLoad(2) clears the recently viewed downgrade flag before
                                // the rows are shown.
                                finishLoad(2);
                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                    customers.addAll(finalCustomerList);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return codeOf((Customer) o);
                                        }

                                        public String codeOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });

                                }
                                Logger.i(TAG, "customerSize = " + customers.size());
                                getView().hideLoading();
                                getView().refreshItemStyle();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                boolean handled = handleServerState(errorCode, 2);
                                if (!handled) {
                                    getView().showErrorView();
                                    getView().showError(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 按当前排序方式和查询条件刷新客户列表
     */
    @Override
    public void refresh() {
        // Pull-to-refresh entry with the same routing as loadCustomers. The refresh variants keep
        // the current rows on screen while the request runs and replace them only when a result
        // arrives. Any other code does nothing.
        switch (currentSortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                refreshSortCustomers(currentSortType, query);
                break;
            case 4:
                refreshRecentlyViewedCustomers(query.getType());
                break;
            case 5:
                refreshNearbyCustomers(currentSortType, query.getType());
                break;

            default:
                break;
        }
    }

    /**
     * 异步刷新按排序查询条件查找的结果
     */
    private synchronized void refreshSortCustomers(final CustomerSortType sortType, final CustomerQuery query) {
        // Pull-to-refresh is disabled until the response. The list is cleared only inside the
        // posted success runnable, so the old rows stay visible during the request and after a
        // failure. pageIndex goes back to 1 and pageSize to 20.
        Logger.i(TAG, "refreshSortCustomers");
        getView().setRefreshEnabled(false);
        // reset page index
        pageIndex = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = computePageSize(0);
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> merged = mergeTopCustomers(result.getRecords(), result.getTopList());
                                final boolean hasMore = pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+result.getTotalPageSize(pageSize)+",hasMore = " + hasMore);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        // Cleared here rather than before the request, so the swap
                                        // from old to new rows happens in one main-thread step.
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return codeOf((Customer) o);
                                                }

                                                public String codeOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });

                                        }
                                        Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + result.getRecordCount());
                                        getView().setRefreshEnabled(true);
                                        getView().finishRefresh();
                                        getView().setHasMore(hasMore);
                                        getView().showRecordCount(result.getRecordCount());
                                        onRecordCountLoaded(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setRefreshEnabled(true);
                                        // On failure the previous rows remain and no error view is
                                        // shown. Only the message appears, and only when the code
                                        // is not a downgrade.
                                        getView().finishRefresh();
                                        boolean handled = handleServerState(errorCode, 0);
                                        if (!handled) {
                                            getView().showError(errorMsg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 异步刷新最近浏览的客户，无筛选条件和排序，无分页
     *
     * @param type
     */
    private synchronized void refreshRecentlyViewedCustomers(final int type) {
        // Same request as the recent first load, but the current rows stay until the response
        // replaces them. The refresh indicator is ended on success and on failure.
        Logger.i(TAG, "refreshRecentlyViewedCustomers");
        // reset page index
        pageIndex = 1;
        getView().setHasMore(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRecentlyViewedCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> customerList = null;
                        if (result != null) {
                            customerList = result.getRecords();
                            if (!CollectionUtils.isEmpty(customerList)) {
                                // Uses currentSortType for view types, which is code 4 whenever
                                // refresh routes here.
                                setViewTypes(customerList, currentSortType);
                            }
                        }
                        final List<Customer> finalCustomerList = customerList;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                finishLoad(2);
                                customers.clear();
                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                    customers.addAll(finalCustomerList);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return codeOf((Customer) o);
                                        }

                                        public String codeOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });

                                }
                                Logger.i(TAG, "customerSize = " + customers.size());
                                getView().setRefreshEnabled(true);
                                getView().finishRefresh();
                                getView().refreshItemStyle();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().setRefreshEnabled(true);
                                getView().finishRefresh();
                                boolean handled = handleServerState(errorCode, 2);
                                if (!handled) {
                                    getView().showError(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 异步刷新附近的客户
     *
     * @param sortType
     * @param type
     */
    private synchronized void refreshNearbyCustomers(final CustomerSortType sortType, final int type) {
        Logger.i(TAG, "refreshNearbyCustomers");
        // Pull-to-refresh is disabled and hasMore switched off until the nearby result arrives;
        // hasMore is then set from that result. The refresh waits for a new location fix, and the
        // old rows stay until the success runnable clears them.
        getView().setRefreshEnabled(false);
        getView().setHasMore(false);
        // reset page index
        pageIndex = 1;
        // 获取请求所需的位置信息
        locationService.setLocationListener(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(), 3.0F, pageIndex, pageSize, type,
                                new DataCallback<NearbyCustomerResult>() {
                                    @Override
                                    public void onSuccess(NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> customerList = null;
                                        if (result != null) {
                                            customerList = result.getRecords();
                                            if (!CollectionUtils.isEmpty(customerList)) {
                                                calculateDistances(customerList, locationPoint);
                                                // The whole new page is sorted by the refresh's sort
                                                // type after distances are set. For code 5 that puts
                                                // visiting customers first, pinned ones next, then
                                                // the nearest.
                                                sortCustomers(customerList, sortType);
                                                setViewTypes(customerList, sortType);
                                            }
                                        }
                                        final List<Customer> finalCustomerList = customerList;
                                        final boolean hasMore = result != null && pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                        Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+(result != null ? result.getTotalPageSize(pageSize) : 0)+",hasMore = " + hasMore);
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                                    customers.addAll(finalCustomerList);
                                                }
                                                Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + (result != null ? result.getRecordCount() : 0));
                                                getView().setRefreshEnabled(true);
                                                getView().setHasMore(hasMore);
                                                getView().finishRefresh();
                                                getView().refreshItemStyle();
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int errorCode, final String errorMsg) {
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().setRefreshEnabled(true);
                                                getView().finishRefresh();
                                                boolean handled = handleServerState(errorCode, 1);
                                                if (!handled) {
                                                    getView().showError(errorMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });

            }

            @Override
            public void onFailed(int code, String message) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // If location fails, pull-to-refresh is re-enabled and only the message is
                        // shown. The list and the downgrade flags are unchanged.
                        getView().setRefreshEnabled(true);
                        getView().finishRefresh();
                        getView().showError(message);
                    }
                });
            }
        });
    }

    /**
     * 加载更多异步操作，通过“loadingMore”布尔值过滤重复请求
     */
    @Override
    public void loadMore() {
        if (loadingMore) {
            // 已经提交了加载更多请求，取消重复提交
            return;
        }
        // The flag is raised before routing. The main-thread handlers of each load-more path lower
        // it again on success and on failure.
        loadingMore = true;
        switch (currentSortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadMoreSortCustomers(currentSortType, query);
                break;
            case 4:
                loadMoreRecentlyViewedCustomers(currentSortType, query.getType());
                break;
            case 5:
                loadMoreNearbyCustomers(currentSortType, query.getType());
                break;

            default:
                break;
        }
    }

    /**
     * 异步“加载更多”按排序查询条件查找的结果
     */
    private synchronized void loadMoreSortCustomers(final CustomerSortType sortType, final CustomerQuery query) {
        // Requests the page at the current pageIndex with the current pageSize and sort. No pinned
        // list is passed, so mergeTopCustomers clears topCustomerCodes and returns the records in
        // server order. New rows are appended and deduplicated by code, so a customer repeated
        // across pages appears once.
        Logger.i(TAG, "loadMoreSortCustomers");
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> merged = mergeTopCustomers(result.getRecords(), null);
                                // Example: after page 2 succeeds, pageIndex is 3. With 3 reported
                                // pages, 3 - 3 = 0 still counts as more, and the next success
                                // gives 4 - 3 = 1, which ends paging.
                                final boolean hasMore = pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+result.getTotalPageSize(pageSize)+",hasMore = " + hasMore);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return codeOf((Customer) o);
                                                }

                                                public String codeOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });

                                        }
                                        // Cleared only after the rows are merged, so a new
                                        // loadMore cannot start against a half-updated list.
                                        loadingMore = false;
                                        Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + result.getRecordCount());
                                        getView().finishLoadMore();
                                        getView().setHasMore(hasMore);
                                        getView().showRecordCount(result.getRecordCount());
                                        onRecordCountLoaded(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingMore = false;
                                        getView().finishLoadMore();
                                        boolean handled = handleServerState(errorCode, 0);
                                        if (!handled) {
                                            getView().showError(errorMsg);
                                            getView().showErrorView();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 异步“加载更多”最近浏览的客户，无筛选条件和排序
     *
     * @param sortType
     * @param type
     */
    private synchronized void loadMoreRecentlyViewedCustomers(final CustomerSortType sortType, final int type) {
        // The recent request takes no page number, so each load-more sends the same request as the
        // first load. Appending and deduplicating by code drops rows already shown. hasMore
        // follows the page count the result reports for the current pageSize.
        Logger.i(TAG, "loadMoreRecentlyViewedCustomers");
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRecentlyViewedCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> customerList = null;
                        if (result != null) {
                            customerList = result.getRecords();
                            if (!CollectionUtils.isEmpty(customerList)) {
                                setViewTypes(customerList, sortType);
                            }
                        }
                        final boolean hasMore = result != null && pageIndex - result.getTotalPageSize(pageSize) <= 0;
                        Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+(result != null ? result.getTotalPageSize(pageSize) : 0)+",hasMore = " + hasMore);
                        final List<Customer> finalCustomerList = customerList;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                finishLoad(2);
                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                    customers.addAll(finalCustomerList);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return codeOf((Customer) o);
                                        }

                                        public String codeOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });

                                }
                                loadingMore = false;
                                Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + (result != null ? result.getRecordCount() : 0));
                                getView().setHasMore(hasMore);
                                getView().finishLoadMore();
                                getView().refreshItemStyle();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = false;
                                // On a failed recent or nearby load-more, hasMore is set to false
                                // along with ending the load-more state.
                                getView().setHasMore(false);
                                getView().finishLoadMore();
                                boolean handled = handleServerState(errorCode, 2);
                                if (!handled) {
                                    getView().showError(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 异步“加载更多”附近的客户
     *
     * @param sortType
     * @param type
     */
    private synchronized void loadMoreNearbyCustomers(final CustomerSortType sortType, final int type) {
        // Each load-more waits for a new location fix and measures the new page's distances from
        // that fix. Each page is sorted on its own before it is appended, so distance order holds
        // within a page, not across the whole list. Appended rows are deduplicated by code on this
        // path.
        Logger.i(TAG, "loadMoreNearbyCustomers");
        locationService.setLocationListener(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(), 3.0F, pageIndex, pageSize, type,
                                new DataCallback<NearbyCustomerResult>() {
                                    @Override
                                    public void onSuccess(NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> customerList = null;
                                        if (result != null) {
                                            customerList = result.getRecords();
                                            if (!CollectionUtils.isEmpty(customerList)) {
                                                calculateDistances(customerList, locationPoint);
                                                sortCustomers(customerList, sortType);
                                                setViewTypes(customerList, sortType);
                                            }
                                        }
                                        final boolean hasMore = result != null && pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                        Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+(result != null ? result.getTotalPageSize(pageSize) : 0)+",hasMore = " + hasMore);
                                        final List<Customer> finalCustomerList = customerList;
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                                    customers.addAll(finalCustomerList);
                                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                        @Override
                                                        public Object getKey(Object o) {
                                                            return codeOf((Customer) o);
                                                        }

                                                        public String codeOf(Customer customer) {
                                                            return customer.getCode();
                                                        }
                                                    });

                                                }
                                                loadingMore = false;
                                                Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + (result != null ? result.getRecordCount() : 0));
                                                getView().setHasMore(hasMore);
                                                getView().finishLoadMore();
                                                getView().refreshItemStyle();
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int errorCode, final String errorMsg) {
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingMore = false;
                                                getView().setHasMore(false);
                                                getView().finishLoadMore();
                                                boolean handled = handleServerState(errorCode, 1);
                                                if (!handled) {
                                                    getView().showError(errorMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });

            }

            // A location failure ends the load-more state, turns hasMore off and shows the
            // provider's message.
            @Override
            public void onFailed(int code, String message) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                        getView().setHasMore(false);
                        getView().finishLoadMore();
                        getView().showError(message);
                    }
                });
            }
        });
    }

    /**
     * 点击搜索框，响应点击事件
     */
    @Override
    public void onSearchClick() {
        getView().openSearch();
    }

    /**
     * Text changes have no effect on this list; searching happens in the screen opened by
     * onSearchClick.
     */
    @Override
    public void onSearchTextChanged(String text) {
    }

    @Override
    public void onSortButtonClick() {
        // 排序按钮的点击事件
        if (pageStatus.getGroupIndex() != 0) {
            // When a group item is active, tapping the sort button first switches back to the sort
            // group. The item is unhighlighted and itemIndex is restored to the remembered
            // sort-list index. Example: after a group item was picked (groupIndex 1, status 0),
            // one tap reaches case 0 below and reloads with the default sort.
            getView().setGroupItemSelected(pageStatus.getItemIndex(), false);
            getView().setSortButtonSelected(true);
            pageStatus.setGroupIndex(0);
            pageStatus.setItemIndex(pageStatus.getSortGroupItemIndex());
        }
        switch (pageStatus.getSortGroupStatus()) {
            // Status 0 means the sort group was not selected. It becomes selected (status 1), the
            // default sort type returns, and the list reloads with the current query.
            case 0:
                pageStatus.setSortGroupStatus(1);
                currentSortType = defaultSortType;
                getView().setFilterSelected(query.hasFilter());
                loadCustomers(currentSortType, query);
                break;
            // Status 1 opens the sort drop-down (status 2), unless the list is downgraded, in
            // which case only a tip is shown.
            case 1:
                if (pageStatus.isListDowngrade()) {
                    getView().showDowngradeTip();
                } else {
                    pageStatus.setSortGroupStatus(2);
                    getView().showSortList();
                }
                break;
            case 2:
                // 关闭排序列表
                pageStatus.setSortGroupStatus(1);
                getView().hideSortList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSortGroupSelected(int itemIndex) {
        // When coming from the sort group, its button is deselected or its open drop-down is
        // hidden, the status drops to 0 and the filter highlight is cleared. When coming from
        // another group item, only that item is unhighlighted.
        if (pageStatus.getGroupIndex() == 0) {
            switch (pageStatus.getSortGroupStatus()) {
                case 1:
                    getView().setSortButtonSelected(false);
                    break;
                case 2:
                    getView().hideSortList();
                    break;
                default:
                    break;
            }
            pageStatus.setSortGroupStatus(0);
            getView().setFilterSelected(false);
        } else if (pageStatus.getGroupIndex() == 1) {
            getView().setGroupItemSelected(pageStatus.getItemIndex(), false);
        }
        getView().setSortButtonSelected(false);
        getView().setGroupItemSelected(itemIndex, true);
        pageStatus.setItemIndex(itemIndex);
        pageStatus.setGroupIndex(1);
        // itemIndex indexes subSortTypes directly, so it must be within that list. The query is
        // passed unchanged, though codes 4 and 5 use only its type.
        currentSortType = subSortTypes.get(itemIndex);
        getView().refreshItemStyle();
        loadCustomers(currentSortType, query);
    }

    @Override
    public void onSortItemSelected(int subItemIndex) {
        // Acts only while the drop-down is open. A different pick updates both itemIndex and the
        // remembered sortGroupItemIndex, saves the type through CustomerSortTypeStore and makes it
        // the new default. Later filter and sort-button resets then return to it.
        if (pageStatus.getSortGroupStatus() == 2) {
            if (pageStatus.getItemIndex() != subItemIndex) {
                pageStatus.setItemIndex(subItemIndex);
                pageStatus.setSortGroupItemIndex(subItemIndex);
                currentSortType = CollectionUtils.getOrNull(sortTypes, subItemIndex);
                CustomerSortTypeStore.save(currentSortType);
                this.defaultSortType = currentSortType;
                getView().setSortText(currentSortType.getText());
                getView().setSortItemChecked(subItemIndex);
            }
            // 设置为关闭排序列表状态
            pageStatus.setSortGroupStatus(1);
            // 关闭排序列表
            getView().hideSortList();
            // Picking the entry that is already selected skips the updates above, but still closes
            // the drop-down and reloads the list.
            loadCustomers(currentSortType, query);
        }
    }

    @Override
    public void closeSortList() {
        // Does nothing unless the drop-down is open. Closing returns the status to 1, so the sort
        // group stays selected.
        if (pageStatus.getSortGroupStatus() == 2) {
            pageStatus.setSortGroupStatus(1);
            getView().hideSortList();
        }
    }

    @Override
    public void hideMask() {
        // hideMask and onMaskDismissed both hide the mask in the same way.
        getView().setMaskVisible(false);
    }

    @Override
    public void onMaskDismissed() {
        getView().setMaskVisible(false);
    }

    @Override
    public void showMask() {
        getView().setMaskVisible(true);
    }

    @Override
    public void onItemClick(long position) {
        // The position is narrowed to int and looked up with getOrNull; when that returns null,
        // nothing opens.
        Customer customer = CollectionUtils.getOrNull(customers, (int) position);
        if (customer != null) {
            // Identity comparison with RECENTLY_VIEW. Recent rows open the recent-customer screen
            // and all other rows open the detail screen, both by customer code.
            if (currentSortType != null && currentSortType == CustomerSortType.RECENTLY_VIEW) {
                getView().openRecentCustomer(customer.getCode());
            } else {
                getView().openCustomerDetail(customer.getCode());
            }
        }
    }

    @Override
    public void showToolbar() {
        getView().setToolbarVisible(true);
    }

    @Override
    public void hideToolbar() {
        getView().setToolbarVisible(false);
    }

    @Override
    public void showGuide() {
        getView().showGuide();
    }

    /**
     * 合并置顶的客户以及非置顶的客户
     *
     * @param customers
     * @param topCustomers
     * @return
     */
    private List<Customer> mergeTopCustomers(List<Customer> customers, List<Customer> topCustomers) {
        // Runs on the data callback thread. With a filter active, the pinned list is ignored and
        // the page's records are returned in server order. Without a filter, the pinned customers
        // are sorted by currentSortType and placed first, followed by the page's records minus any
        // whose code is pinned. Example: pinned [B] and records [A, B, C] give [B, A, C]. Both
        // branches set view types on the result.
        List<Customer> merged = new ArrayList<>();
        if (query.hasFilter()) {
            // 有筛选条件时不合并置顶客户
            if (!CollectionUtils.isEmpty(customers)) {
                merged.addAll(customers);
            }
            setViewTypes(merged, currentSortType);
        } else {
            // Cleared on every unfiltered call, including load-more calls that pass null, so it
            // holds only the codes from the latest merge.
            topCustomerCodes.clear();
            if (!CollectionUtils.isEmpty(topCustomers)) {
                topCustomerCodes.addAll(CollectionUtils.getKeys(topCustomers, new CollectionUtils.KeyExtractor() {
                    @Override
                    public Object getKey(Object o) {
                        return codeOf((Customer) o);
                    }

                    public String codeOf(Customer customer) {
                        return customer.getCode();
                    }
                }));
                CollectionUtils.forEach(merged, new CollectionUtils.ItemOperator() {
                    @Override
                    public void operate(Object o, int index) {
                        markTop((Customer) o, index);
                    }

                    public void markTop(Customer item, int index) {
                        if (topCustomerCodes.contains(item.getCode())) {
                            item.setTop(true);
                        }
                    }
                });
                // At this point merged holds only the pinned customers, so the sort below orders
                // just that leading block.
                merged.addAll(topCustomers);
            }
            if (!CollectionUtils.isEmpty(merged)) {
                sortCustomers(merged, currentSortType);
            }
            Set<String> filters = new HashSet<>();
            filters.addAll(topCustomerCodes);
            // Records whose code is in the pinned set are excluded, so a pinned customer appears
            // once, in the leading block.
            merged.addAll(CollectionUtils.exclude(customers, filters, new CollectionUtils.KeyExtractor() {
                @Override
                public Object getKey(Object o) {
                    return codeOf((Customer) o);
                }

                public String codeOf(Customer customer) {
                    return customer.getCode();
                }
            }));
            setViewTypes(merged, currentSortType);
        }
        return merged;
    }

    /**
     * Sorts the list in place with Collections.sort, which is stable. Pairs that the comparator
     * calls equal keep their incoming order.
     */
    private void sortCustomers(List<Customer> customers, final CustomerSortType currentSortType) {
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer o1, Customer o2) {
                return compareCustomers(o1, o2);
            }

            /**
             * 排序规则：正在拜访的客户 > 置顶客户 > 按排序类型比较 > 创建时间
             * （空值一律放在最后）
             *
             * @param customer1
             * @param customer2
             * @return
             */
            public int compareCustomers(Customer customer1, Customer customer2) {
                if (customer1 == customer2) {
                    return 0;
                }
                if (customer1 == null) {
                    return 1;
                }
                if (customer2 == null) {
                    return -1;
                }
                if (customer1.isVisiting() && !customer2.isVisiting()) {
                    return -1;
                }
                if (!customer1.isVisiting() && customer2.isVisiting()) {
                    return 1;
                }
                if (customer1.isTop() && !customer2.isTop()) {
                    return -1;
                }
                if (!customer1.isTop() && customer2.isTop()) {
                    return 1;
                }
                String namePinyin1 = customer1.getName_py();
                String namePinyin2 = customer2.getName_py();
                // Creation times are parsed once before the switch, with 0 as the fallback passed
                // to parseLong, because several cases fall through to the creation-time
                // comparison.
                long createTime1 = NumberUtils.parseLong(customer1.getCreateon(), 0L);
                long createTime2 = NumberUtils.parseLong(customer2.getCreateon(), 0L);
                int sort = currentSortType.getCode();
                switch (sort) {
                    // Code 5 puts the nearest first by subtracting the getDistance values.
                    case 5:
                        return customer1.getDistance() - customer2.getDistance();
                    // Code 1 puts the most recent dynamic time first (300 before 200). On a tie it
                    // falls through to the next case.
                    case 1:
                        long latestDynamicTime1 = NumberUtils.parseLong(customer1.getLatestDynamicTime(), 0L);
                        long latestDynamicTime2 = NumberUtils.parseLong(customer2.getLatestDynamicTime(), 0L);
                        if (latestDynamicTime1 != latestDynamicTime2) {
                            return latestDynamicTime2 < latestDynamicTime1 ? -1 : (latestDynamicTime2 == latestDynamicTime1 ? 0 : 1);
                        }
                    // Code 1 reaches this block by fall-through and compares latest follow time
                    // with the smaller value first (100 before 200). Code 3 skips it because of
                    // the sort != 3 guard and goes straight to the name comparison.
                    case 3:
                        if (sort != 3) {
                            long latestFollow1 = NumberUtils.parseLong(customer1.getLatestFollowTime(), 0L);
                            long latestFollow2 = NumberUtils.parseLong(customer2.getLatestFollowTime(), 0L);
                            if (latestFollow1 != latestFollow2) {
                                return latestFollow1 < latestFollow2 ? -1 : (latestFollow1 == latestFollow2 ? 0 : 1);
                            }
                        }
                    // Name pinyin in ascending order, with a missing pinyin placed after a present
                    // one. Equal names, or both missing, fall through to creation time.
                    case 0:
                        if (namePinyin1 == null && namePinyin2 != null) {
                            return 1;
                        }
                        if (namePinyin1 != null && namePinyin2 == null) {
                            return -1;
                        }
                        if (namePinyin1 != null && !namePinyin1.equals(namePinyin2)) {
                            return namePinyin1.compareTo(namePinyin2);
                        }
                        //姓名Pinyin相同的排序规则跟创建日期相同
                    case 2:
                        // Code 2, and every tie that falls through to here, puts the newer
                        // creation time first (200 before 100).
                        return createTime2 < createTime1 ? -1 : (createTime2 == createTime1 ? 0 : 1);

                    // Code 4 and unknown codes compare equal once the visiting and pinned checks
                    // pass, so the stable sort keeps the server's order.
                    default:
                        return 0;

                }
            }
        });
    }

    /**
     * Copies the sort code 0 to 5 into each customer's view type. Any other code leaves existing
     * view types unchanged.
     */
    private void setViewTypes(List<Customer> customers, final CustomerSortType currentSortType) {
        CollectionUtils.forEach(customers, new CollectionUtils.ItemOperator() {
            @Override
            public void operate(Object o, int index) {
                applyViewType((Customer) o, index);
            }

            public void applyViewType(Customer customer, int position) {
                // 视图类型与排序类型的编号相同
                switch (currentSortType.getCode()) {
                    case 0:
                        customer.setViewType(0);
                        break;
                    case 1:
                        customer.setViewType(1);
                        break;
                    case 2:
                        customer.setViewType(2);
                        break;
                    case 3:
                        customer.setViewType(3);
                        break;
                    case 4:
                        customer.setViewType(4);
                        break;
                    case 5:
                        customer.setViewType(5);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each customer computes its own distance from the fix. This must run before sortCustomers
     * with code 5, which reads those distances.
     */
    private void calculateDistances(List<Customer> customers, final LocationPoint locationPoint) {
        CollectionUtils.forEach(customers, new CollectionUtils.ItemOperator() {
            @Override
            public void operate(Object o, int index) {
                applyDistance((Customer) o, index);
            }

            public void applyDistance(Customer customer, int position) {
                customer.calculateDistance(locationPoint.getLatitude(), locationPoint.getLongitude());
            }
        });
    }

    @Override
    public void refreshServerState() {
        // Re-queries after a server-state change, with the same routing as refresh. It drives
        // setServerStateRefreshing instead of the pull-to-refresh indicator. Any other code does
        // nothing.
        switch (currentSortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                refreshServerStateBySort(currentSortType, query);
                break;
            case 4:
                refreshServerStateByRecent(query.getType());
                break;
            case 5:
                refreshServerStateByNearby(currentSortType, query.getType());
                break;

            default:
                break;
        }
    }

    /**
     * 异步刷新按排序查询条件查找的结果
     */
    private synchronized void refreshServerStateBySort(final CustomerSortType sortType, final CustomerQuery query) {
        // Like refreshSortCustomers, but it keeps the current pageSize and leaves pull-to-refresh
        // enabled. The list is replaced only on success, and on failure the old rows remain.
        Logger.i(TAG, "refreshServerStateBySortCustomers");
        getView().setServerStateRefreshing(true);
        // reset page index
        pageIndex = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> merged = mergeTopCustomers(result.getRecords(), result.getTopList());
                                final boolean hasMore = pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+result.getTotalPageSize(pageSize)+",hasMore = " + hasMore);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishLoad(0);
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return codeOf((Customer) o);
                                                }

                                                public String codeOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });

                                        }
                                        Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + result.getRecordCount());
                                        getView().setServerStateRefreshing(false);
                                        getView().setHasMore(hasMore);
                                        getView().showRecordCount(result.getRecordCount());
                                        onRecordCountLoaded(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setServerStateRefreshing(false);
                                        boolean handled = handleServerState(errorCode, 0);
                                        if (!handled) {
                                            getView().showError(errorMsg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 异步刷新最近浏览的客户，无筛选条件和排序，无分页
     *
     * @param type
     */
    private synchronized void refreshServerStateByRecent(final int type) {
        // Recent variant: hasMore is switched off and the server-state indicator shown. The list
        // is replaced on success, and the indicator is cleared on both outcomes.
        Logger.i(TAG, "refreshServerStateByRecentlyViewedCustomers");
        // reset page index
        pageIndex = 1;
        getView().setHasMore(false);
        getView().setServerStateRefreshing(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadRecentlyViewedCustomers(UserInfo.getUserInfo().getEmpCode(), String.valueOf(type), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> customerList = null;
                        if (result != null) {
                            customerList = result.getRecords();
                            if (!CollectionUtils.isEmpty(customerList)) {
                                setViewTypes(customerList, currentSortType);
                            }
                        }
                        final List<Customer> finalCustomerList = customerList;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                finishLoad(2);
                                customers.clear();
                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                    customers.addAll(finalCustomerList);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return codeOf((Customer) o);
                                        }

                                        public String codeOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });

                                }
                                Logger.i(TAG, "customerSize = " + customers.size());
                                getView().setServerStateRefreshing(false);
                                getView().refreshItemStyle();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int errorCode, final String errorMsg) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().setServerStateRefreshing(false);
                                boolean handled = handleServerState(errorCode, 2);
                                if (!handled) {
                                    getView().showError(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 异步刷新附近的客户
     *
     * @param sortType
     * @param type
     */
    private synchronized void refreshServerStateByNearby(final CustomerSortType sortType, final int type) {
        // Nearby variant: it waits for a location fix, then replaces the list with the new page
        // sorted by distance. A location failure clears the indicator and shows the message
        // without touching the downgrade flags.
        Logger.i(TAG, "refreshServerStateByNearbyCustomers");
        getView().setServerStateRefreshing(true);
        getView().setHasMore(false);
        // reset page index
        pageIndex = 1;
        // 获取请求所需的位置信息
        locationService.setLocationListener(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint locationPoint) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(locationPoint.getLatitude(), locationPoint.getLongitude(), 3.0F, pageIndex, pageSize, type,
                                new DataCallback<NearbyCustomerResult>() {
                                    @Override
                                    public void onSuccess(NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> customerList = null;
                                        if (result != null) {
                                            customerList = result.getRecords();
                                            if (!CollectionUtils.isEmpty(customerList)) {
                                                calculateDistances(customerList, locationPoint);
                                                sortCustomers(customerList, sortType);
                                                setViewTypes(customerList, sortType);
                                            }
                                        }
                                        final List<Customer> finalCustomerList = customerList;
                                        final boolean hasMore = result != null && pageIndex - result.getTotalPageSize(pageSize) <= 0;
                                        Logger.i(TAG, "mPageIndex = " + pageIndex + ",getTotalPageSize = "+(result != null ? result.getTotalPageSize(pageSize) : 0)+",hasMore = " + hasMore);
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishLoad(1);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(finalCustomerList)) {
                                                    customers.addAll(finalCustomerList);
                                                }
                                                Logger.i(TAG, "mCustomers size = " + customers.size() + ", result size = " + (result != null ? result.getRecordCount() : 0));
                                                getView().setServerStateRefreshing(false);
                                                getView().setHasMore(hasMore);
                                                getView().refreshItemStyle();
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(final int errorCode, final String errorMsg) {
                                        postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().setServerStateRefreshing(false);
                                                boolean handled = handleServerState(errorCode, 1);
                                                if (!handled) {
                                                    getView().showError(errorMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });

            }

            @Override
            public void onFailed(int code, String message) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        getView().setServerStateRefreshing(false);
                        getView().showError(message);
                    }
                });
            }
        });
    }

    /**
     * 加载成功后恢复正常（非降级）状态
     *
     * @param type 0普通列表，1附近列表，2最近浏览列表
     */
    private void finishLoad(int type) {
        // Passing 200 makes handleServerState see no downgrade. The flag for that list type is
        // cleared and normal state is posted.
        handleServerState(200, type);
    }

    /**
     * Type 0, 1 and 2 select the list, nearby and recently viewed downgrade flags, and the state
     * is pushed to the view. For query type 0, M_CUSTOMER_LIST_MY is posted with -902 on downgrade
     * and 200 otherwise; a downgrade also posts M_CUSTOMER_LIST with -902. Example: code 520 with
     * type 1 sets the nearby flag and returns true, while any other code clears it and returns
     * false.
     */
    private boolean handleServerState(int code, int type) {
        // 服务端返回520时列表降级
        boolean downgrade = code == 520;
        if (type == 0) {
            pageStatus.setListDowngrade(downgrade);
        } else if (type == 2) {
            pageStatus.setLastViewDowngrade(downgrade);
        } else if (type == 1) {
            pageStatus.setNearDowngrade(downgrade);
        }
        getView().setDowngrade(downgrade);
        if (query.getType() == 0) {
            int serverCode = downgrade ?
                    -902 :
                    200;
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", serverCode));
        }
        if (downgrade) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }
        return downgrade;
    }

    @Override
    public void retryAfterDowngrade() {
        // All three flags are cleared before refresh. M_CUSTOMER_LIST_MY is reported as 200 at
        // once, whatever the query type and before the refresh result arrives.
        pageStatus.resetDowngrades();
        refresh();
        EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", 200));
    }

    /**
     * 排序列表加载后回调客户总数
     */
    protected abstract void onRecordCountLoaded(int recordCount);

    /**
     * 默认的排序类型
     */
    protected abstract CustomerSortType getDefaultSortType();

    /**
     * Called once, from the constructor. The value seeds the query and the filter builder. Through
     * query.getType() it also sets the recent and nearby request type, the area source tag, and
     * whether M_CUSTOMER_LIST_MY events are posted.
     */
    protected abstract int getCustomerType();

    /**
     * Mutable selection and downgrade state of the screen. groupIndex 0 means the sort group (sort
     * button plus drop-down) is active and 1 means a group sort item is active. itemIndex is the
     * active item in that group, and sortGroupItemIndex remembers the last drop-down pick so it
     * can be restored.
     */
    public static class CustomerListPageStatus {

        // 0：未选中排序组，1：排序组已选中，2：排序列表已展开
        private int sortGroupStatus;
        /**
         * 0 for the sort group, 1 for the group sort items; presenter methods switch between them.
         */
        private int groupIndex;
        private int itemIndex;
        private int sortGroupItemIndex;
        /**
         * Set only by the constructor and read only by toString.
         */
        private boolean hasFilter;
        private boolean isListDowngrade;
        private boolean isNearDowngrade;
        private boolean isLastViewDowngrade;

        /**
         * Starts in the sort group, selected but closed (status 1), with the given drop-down index
         * remembered and no filter.
         */
        CustomerListPageStatus(int itemIndex) {
            this(0, itemIndex, 1, false);
        }

        CustomerListPageStatus(int groupIndex, int itemIndex, int sortGroupStatus, boolean hasZoneFilter) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.sortGroupStatus = sortGroupStatus;
            this.hasFilter = hasZoneFilter;
            // sortGroupItemIndex is copied only when starting in the sort group. With groupIndex 1
            // it keeps Java's default 0.
            if (groupIndex == 0) {
                sortGroupItemIndex = itemIndex;
            }
            isListDowngrade = false;
            isNearDowngrade = false;
            isLastViewDowngrade = false;
        }

        /**
         * SOURCE retention, so the annotation is not present at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface ItemStatus {
        }

        int getGroupIndex() {
            return groupIndex;
        }

        void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        int getSortGroupStatus() {
            return sortGroupStatus;
        }

        void setSortGroupStatus(int sortGroupStatus) {
            this.sortGroupStatus = sortGroupStatus;
        }

        int getItemIndex() {
            return itemIndex;
        }

        void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        int getSortGroupItemIndex() {
            return sortGroupItemIndex;
        }

        void setSortGroupItemIndex(int sortGroupItemIndex) {
            this.sortGroupItemIndex = sortGroupItemIndex;
        }

        boolean isListDowngrade() {
            return isListDowngrade;
        }

        void setListDowngrade(boolean listDowngrade) {
            isListDowngrade = listDowngrade;
        }

        void setNearDowngrade(boolean nearDowngrade) {
            isNearDowngrade = nearDowngrade;
        }

        void setLastViewDowngrade(boolean lastViewDowngrade) {
            isLastViewDowngrade = lastViewDowngrade;
        }

        /**
         * Used by retryAfterDowngrade so that all three lists leave downgrade together.
         */
        void resetDowngrades() {
            isListDowngrade = false;
            isNearDowngrade = false;
            isLastViewDowngrade = false;
        }

        @Override
        public String toString() {
            return "CustomerListPageStatus{" +
                    "sortGroupStatus=" + sortGroupStatus +
                    ", groupIndex=" + groupIndex +
                    ", itemIndex=" + itemIndex +
                    ", sortGroupItemIndex=" + sortGroupItemIndex +
                    ", hasFilter=" + hasFilter +
                    ", isListDowngrade=" + isListDowngrade +
                    ", isNearDowngrade=" + isNearDowngrade +
                    ", isLastViewDowngrade=" + isLastViewDowngrade +
                    '}';
        }
    }
}
