/*
 * Drives a single-choice customer list. Customers are loaded from CustomerRepository on pooled
 * background threads, each result is posted to the main thread through mainHandler, and the merged
 * list goes to the bound view. The code of currentSortType picks the load path: a paged query for
 * codes 0 to 3, a whole list by employee and customer type for 4, or nearby customers around a
 * located point for 5. Each path has a first-load, refresh and load-more form, and all of them
 * share pageIndex, pageSize, customers and loadingMore. Filter results rebuild the query and
 * reload, menu state lives in the nested CustomerListStatus, and the selected code is re-applied
 * to every batch that arrives.
 */
package com.talnodex.customer.page.select_single.listmode.selectcustomerlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerListResult2;
import com.talnodex.customer.data.entity.CustomerPageResult;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.CustomerSortType;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.filter.CustomerFilterBuilder;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.data.UserInfo;
import com.talnodex.device.location.LocationListener;
import com.talnodex.device.location.LocationPoint;
import com.talnodex.device.location.LocationProvider;
import com.talnodex.device.location.baidu.BaiduLocationProvider;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.ViewUtils;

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
 * Implements both the filter callback and the contract methods the screen calls. The constructor
 * casts the bound view to a support Fragment, so whatever is passed in must also be one, or
 * construction fails with a ClassCastException.
 */
public class SelectCustomerListPresenter implements FilterCallback, SelectCustomerListContract.ContractView{

    /**
     * Tied to the main looper so that repository callbacks, which arrive off the main thread, can
     * hand view updates and changes to customers back to the UI thread through post.
     */
    private Handler mainHandler;

    /**
     * Protected and final so subclasses that override the list type or sort hooks still use the
     * same repository for sort types, group types and every request.
     */
    protected final CustomerRepository repository;

    /**
     * The same object as view, kept in its Fragment type because the filter launcher starts its
     * screen from a fragment.
     */
    private Fragment fragment;
    private CommonFilterLauncher filterLauncher;
    /**
     * Not final because the dedupe step swaps in the list returned by distinctByKey. Positions
     * passed to selectCustomerById index into whatever list is current at that moment.
     */
    private List<Customer> customers;
    /**
     * Stays null until a background load of filter items finishes. showLoading uses that null to
     * decide whether items must be loaded before the filter screen opens.
     */
    private ArrayList<FilterItem> filterItems;
    protected final CustomerListStatus status;
    /**
     * Fetched once from the repository. setSortType indexes into this list and setTitleRes indexes
     * into groupTypes, so both indexes come from the view's menu positions.
     */
    private final List<CustomerSortType> sortTypes;
    private final List<CustomerSortType> groupTypes;
    /**
     * Its code selects the load path in loadCustomers, showClearButton and showNoResult.
     * savedSortType holds the last pick from the sort menu, so leaving a group choice can restore
     * it.
     */
    private CustomerSortType currentSortType;
    private CustomerSortType savedSortType;
    /**
     * Replaced by onFilterConfirmed and reset by reloadFilters. Its type, set in the constructor,
     * is reused for the type-list and nearby requests and for the filter source key.
     */
    private CustomerQuery query;
    private final CustomerFilterBuilder filterBuilder;
    /**
     * Raised by the added, updated and dismiss events and by a restoring setLoadMoreEnabled call,
     * and consumed there, which turns a pending change into one refresh of the current mode.
     */
    private boolean needReload;
    /**
     * Guards showNoResult so that only one load-more request is in flight. The load-more success
     * and failure callbacks, including a failed location request, set it back to false on the main
     * thread.
     */
    private boolean loadingMore;
    /**
     * The screen this presenter updates, reached only through getView. Every call on it from a
     * request callback is made inside post.
     */
    private SelectCustomerListContract.ContractPresenter view;
    private CustomerSelectListener selectCallback;
    /**
     * Code of the chosen customer, also written by setKeyword. Every arriving batch marks the
     * customer whose code equals it, so a value set before loading preselects that customer.
     */
    private String selectedCode;
    /**
     * Index in customers of the last selection, or -1 when nothing is selected. selectCustomerById
     * falls back to a full scan when this is outside the list.
     */
    private long selectedPosition = -1L;
    private FilterCallback filterCallback;

    /**
     * One-based page number sent with query and nearby requests. Each success increments it on the
     * callback thread, so a first load leaves it at 2 and the next load-more asks for page 2.
     */
    private int pageIndex;
    /**
     * Set to 50 by the query-path first loads and refreshes. Nearby and load-more requests reuse
     * whatever value those left, and it is also the threshold for hasMore.
     */
    private int pageSize;

    private final LocationProvider locationProvider;
    /**
     * Codes of pinned customers from the last unfiltered merge. mergeResults uses it to flag those
     * customers as top and to leave them out of the regular records.
     */
    private final Set<String> topCodes;
    /**
     * Binds the view before anything else, then reads the overridable list type once so that query
     * and filterBuilder share it. The overridable createStatus and defaultSortType hooks set the
     * menu state and the starting sort, and the current and saved sort start equal. No request
     * starts here; refreshList performs the first load.
     */
    public  SelectCustomerListPresenter( SelectCustomerListContract.ContractPresenter view){
        bindView(view);
        int type = getListType();
        mainHandler = new Handler(Looper.getMainLooper());
        repository = new CustomerRepository();
        filterCallback = this;
        fragment = (Fragment) view;
        filterLauncher = new CommonFilterLauncher();
        customers = new ArrayList<>();
        status = createStatus();
        sortTypes = repository.getSortTypes();
        groupTypes = repository.getGroupTypes();
        currentSortType = defaultSortType();
        savedSortType = currentSortType;
        query = new CustomerQuery(type);
        filterBuilder = new CustomerFilterBuilder(type);
        locationProvider = new BaiduLocationProvider(SOSApplication.getAppContext());
        topCodes = new HashSet<>();
        needReload = false;
        loadingMore = false;
    }

    private void bindView(SelectCustomerListContract.ContractPresenter view) {
        this.view = view;
    }

    /**
     * The keyword is stored as the selected code, so the next batch marks the customer whose code
     * matches it.
     */
    @Override
    public void setKeyword(String keyword) { selectedCode = keyword;
    }

    /**
     * Must be set before any load result is posted, because mergeResults and applySelection call
     * this listener for every record they mark.
     */
    @Override
    public void setSelectCallback(CustomerSelectListener callback) { selectCallback = callback;
    }

    private SelectCustomerListContract.ContractPresenter getView() { return view;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Overridable hooks. The defaults give ACTIVITY as the starting sort, list type 1, and a
     * status of CustomerListStatus(1).
     */
    protected CustomerSortType defaultSortType() {
        return CustomerSortType.ACTIVITY;
    }

    protected int getListType() {
        return 1;
    }

    /**
     * With the one-argument constructor this means group 0, item index 1, sort group status 1 and
     * sortGroupItemIndex 1.
     */
    protected CustomerListStatus createStatus() {
        return new CustomerListStatus(1);
    }

    /**
     * Performs the first full load. It prepares the sort and group menus, shows the loading text
     * and clears customers. Then, on a pool thread, it loads filter items, registers them with the
     * launcher and requests page 1 of 50 under the current sort and query. Unlike loadPageByQuery,
     * it also reloads the filter items before requesting.
     */
    @Override
    public void refreshList() {
        getView().showSuggestions(CustomerSortType.getSortTypeTexts(sortTypes));
        getView().showHistory(CustomerSortType.getSortTypeTexts(groupTypes));
        getView().setLoading(true);
        getView().saveKeyword(currentSortType.getText());
        getView().showError(currentSortType.getLoadingText());
        // Removes the view item at the remembered sort position before loading; setSortType makes
        // the same call with the newly chosen index.
        getView().removeItem(status.getSortGroupItemIndex());
        // Cleared on the caller's thread before the request, so the success post only appends
        // fresh results.
        customers.clear();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Filter items are loaded and handed to the launcher on the same pool thread, so
                // the page request starts only after that setup returns.
                filterItems = filterBuilder.loadFilterItems();
                filterLauncher.startFromFragment(fragment, filterCallback, filterItems, "customer_filter");
                // nextLimit(0) gives 50, and the page counter restarts at 1.
                pageSize = nextLimit(0);
                pageIndex = 1;
                repository.loadPage(pageIndex, pageSize, currentSortType.getSortType(), query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                    @Override
                    public void onSuccess(@NonNull final CustomerPageResult result) {
                        // Advanced on the callback thread before the post, so a load-more issued
                        // after this result asks for page 2.
                        pageIndex++;
                        List<Customer> records = result.getRecords();
                        List<Customer> topList = result.getTopList();
                        result.getExtraList();
                        // A full page means more may follow: 50 records against a pageSize of 50
                        // gives true, while 37 gives false.
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                        // Merging runs off the main thread and sets selection, top flags and view
                        // types before the list reaches the UI.
                        final List<Customer> resultList = mergeResults(records, topList);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Passes a success code through handleResult, which clears the
                                // expanded flag, hides the progress indicator and posts the
                                // server-state events.
                                handleSuccess(0);
                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    // Swaps customers for the list that distinctByKey returns,
                                    // keyed on customer code.
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }
                                // Re-applied over the whole list after the swap, so every entry
                                // reflects selectedCode and the listener sees each one.
                                applySelection(customers);
                                getView().loadMore();
                                getView().setRefreshing(hasMore);
                                // Receives the server's total record count rather than the size of
                                // this page.
                                getView().onItemClick(result.getRecordCount());
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    // handleResult returns true only for code 520. In that case the status flag
                    // and progress indicator carry the error, and the message and retry prompt are
                    // skipped.
                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().loadMore();
                                if (!handleResult(code, 0)) {
                                    getView().onKeywordChanged(errorMsg);
                                    getView().onRetry();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Re-enables search, then on a pool thread turns a pending reload into one refresh. restore
     * forces it; otherwise a flag left by onCustomerAdded, onCustomerUpdated, dismissDialog or
     * showCustomerList triggers it. The flag is cleared before posting, so one change gives one
     * refresh, and the refresh itself runs on the main thread through showClearButton.
     */
    @Override
    public void setLoadMoreEnabled(final boolean restore) {
        getView().setSearchEnabled(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                if (restore) {
                    needReload = true;
                }
                if (needReload) {
                    needReload = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Updates the filter indicator from the current query before
                            // refreshing the current mode.
                            getView().setVisible(query.hasFilter());
                            showClearButton();
                        }
                    });
                }
            }
        });
    }

    // Pages are requested 50 records at a time.
    private int nextLimit(int oldLimit) {
        // Every caller passes 0, so the result is always 50.
        return oldLimit + 50;
    }

    /**
     * When the status is expanded, which handleResult sets after code 520 on the query paths, this
     * only clears the keyword. Otherwise it disables search and opens the filter screen with
     * request code 65282. If no filter items are loaded yet, it first loads them on a pool thread.
     */
    @Override
    public void showLoading() {
        if (status.isExpanded()) {
            getView().clearKeyword();
        } else {
            getView().setSearchEnabled(false);
            if (filterItems == null) {
                // Items are loaded and the launcher is set up and started from the pool thread, in
                // that order.
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        filterItems = filterBuilder.loadFilterItems();
                        // The source key ends in 1 when the query type is 0, and in 2 for any
                        // other type.
                        AreaChooseActivity.setSourceKey("customer" + (query.getType() == 0 ? "1" : "2"));
                        filterLauncher.startFromFragment(fragment, filterCallback, filterItems, "customer_filter");
                        filterLauncher.startWithRequestCode(65282);
                    }
                });
            } else {
                AreaChooseActivity.setSourceKey("customer" + (query.getType() == 0 ? "1" : "2"));
                filterLauncher.startWithRequestCode(65282);
            }
        }
    }

    /**
     * Hands every result to the launcher under request code 0, whatever request produced it.
     */
    @Override
    public void onFilterActivityResult(int resultCode, Intent data) {
        filterLauncher.handleActivityResult(0, resultCode, data);
    }

    /**
     * Leaves any group choice, unchecking its item when group 1 is active, and restores the saved
     * sort. It puts the status back on the sort group at its remembered item and rebuilds the
     * query from the map, keeping the old type and template id. It then reloads through
     * loadCustomers, which clears the list first.
     */
    @Override
    public void onFilterConfirmed(Map map) {
        if (status.getGroupIndex() == 1) {
            getView().setItemChecked(status.getItemIndex(), false);
        }
        currentSortType = savedSortType;
        status.setSortGroupStatus(1);
        status.setGroupIndex(0);
        status.setItemIndex(status.getSortGroupItemIndex());
        getView().setLoading(true);
        query = filterBuilder.buildQuery(map, query.getType(), query.getTemplateId());
        getView().setVisible(query.hasFilter());
        getView().setSearchEnabled(true);
        loadCustomers(currentSortType, query);
    }

    /**
     * An update resets the query and reloads the filter items, while an add only marks the list
     * for reload. Neither requests customers here.
     */
    @Override
    public void onCustomerUpdated(CustomerUpdatedEvent event) {
        reloadFilters();
    }

    @Override
    public void onCustomerAdded(CustomerAddedEvent event) {
        needReload = true;
    }

    /**
     * Marks a reload, resets the query and reloads filter items on a pool thread. Customers are
     * fetched again only when setLoadMoreEnabled later consumes needReload.
     */
    private void reloadFilters() {
        needReload = true;
        query.reset();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = filterBuilder.loadFilterItems();
                filterLauncher.startFromFragment(fragment, filterCallback, filterItems, "customer_filter");
            }
        });
    }

    /**
     * Codes 0 to 3 share the paged query, 4 loads the whole type list for the current employee, 5
     * loads around the current location, and any other code makes no request. showClearButton and
     * showNoResult switch on the same codes for refresh and load-more.
     */
    private void loadCustomers(CustomerSortType sortType, CustomerQuery query) {
        switch (sortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadPageByQuery(sortType, query);
                break;
            case 4:
                loadPageByTypeId(sortType, query.getType());
                break;
            case 5:
                loadNearbyPage(sortType, query.getType());
                break;
            default:
                break;
        }
    }

    /**
     * synchronized covers only the setup on the caller's thread: it shows the loading text,
     * restarts at page 1 and clears customers before the pool thread requests 50 records. The
     * callbacks match those in refreshList.
     */
    private synchronized void loadPageByQuery(final CustomerSortType sortType, final CustomerQuery query) {
        getView().showError(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = nextLimit(0);
                repository.loadPage(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                    @Override
                    public void onSuccess(@NonNull final CustomerPageResult result) {
                        pageIndex++;
                        List<Customer> records = result.getRecords();
                        List<Customer> topList = result.getTopList();
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                        final List<Customer> resultList = mergeResults(records, topList);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(0);

                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }
                                applySelection(customers);
                                getView().loadMore();
                                getView().setRefreshing(hasMore);
                                getView().onItemClick(result.getRecordCount());
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().loadMore();
                                if (!handleResult(code, 0)) {
                                    getView().onKeywordChanged(errorMsg);
                                    getView().onRetry();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Clears the list, restarts at page 1 and starts listening for a location. Each located point
     * triggers a request for customers within a 3.0 radius on a pool thread. Records get a
     * distance from that point and are sorted by sortType. They are appended without the code
     * dedupe the other first loads apply.
     */
    private synchronized void loadNearbyPage(final CustomerSortType sortType, final int customerType) {
        getView().showError(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        locationProvider.listen(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // pageSize is whatever the last query-path load set, and pageIndex is its
                        // value at the moment the point arrives.
                        repository.loadNearbyPage(point.getLatitude(), point.getLongitude(), 3.0F, pageIndex, pageSize, customerType, new DataCallback<NearbyCustomerResult>() {
                            @Override
                            public void onSuccess(NearbyCustomerResult result) {
                                pageIndex++;
                                List<Customer> records = result != null ? result.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    // Distances are computed before sorting because sort code 5
                                    // orders by distance.
                                    calculateDistances(records, point);
                                    sortCustomers(records, sortType);
                                    // View type here follows currentSortType rather than the
                                    // sortType passed in.
                                    applyViewType(records, currentSortType);
                                }
                                final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> resultList = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Type 1 routes the success to the refreshing flag in
                                        // handleResult.
                                        handleSuccess(1);

                                        if (!CollectionUtils.isEmpty(resultList)) {
                                            customers.addAll(resultList);
                                        }
                                        applySelection(customers);
                                        getView().loadMore();
                                        getView().refreshData();
                                        getView().setRefreshing(hasMore);
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errorMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().loadMore();
                                        if (!handleResult(code, 1)) {
                                            getView().onRetry();
                                            getView().onKeywordChanged(errorMsg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            // The provider's code is not used. Loading ends, and the view gets a retry prompt and
            // the message.
            @Override
            public void onLocateFailed(int code, final String errorMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().loadMore();
                        getView().onRetry();
                        getView().onKeywordChanged(errorMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the whole list for the current employee and customer type in one request, so
     * setRefreshing is called with false up front and no hasMore is computed. pageIndex still
     * advances on success, though this request does not send it.
     */
    private synchronized void loadPageByTypeId(final CustomerSortType sortType, final int customerType) {
        getView().setRefreshing(false);
        getView().showError(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The customer type is sent as its decimal string, so 0 becomes "0".
                repository.loadByTypeId(UserInfo.getUserInfo().getEmpCode(), String.valueOf(customerType), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = result != null ? result.getRecords() : null;
                        if (!CollectionUtils.isEmpty(records)) {
                            applyViewType(records, sortType);
                        }
                        final List<Customer> resultList = records;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(2);

                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }

                                applySelection(customers);
                                getView().loadMore();
                                getView().refreshData();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().loadMore();
                                if (!handleResult(code, 2)) {
                                    getView().onRetry();
                                    getView().onKeywordChanged(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Refreshes the current mode without clearing the list first. The refresh variants clear
     * customers only inside their success post, so the old entries stay shown until new data
     * arrives and stay unchanged when the request fails.
     */
    @Override
    public void showClearButton() {
        switch (currentSortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                refreshByQuery(currentSortType, query);
                break;
            case 4:
                refreshByTypeId(currentSortType, query.getType());
                break;
            case 5:
                refreshNearby(currentSortType, query.getType());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the empty state during the request and restores it on both success and failure, with
     * onCancel ending the refresh. On success the list is replaced rather than appended.
     */
    private synchronized void refreshByQuery(final CustomerSortType sortType, final CustomerQuery query) {
        getView().setEmptyState(false);
        pageIndex = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = nextLimit(0);
                repository.loadPage(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                    @Override
                    public void onSuccess(@NonNull final CustomerPageResult result) {
                        pageIndex++;
                        List<Customer> records = result.getRecords();
                        List<Customer> topList = result.getTopList();
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                        final List<Customer> resultList = mergeResults(records, topList);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(0);
                                customers.clear();
                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }
                                applySelection(customers);
                                getView().setEmptyState(true);
                                getView().onCancel();
                                getView().setRefreshing(hasMore);
                                getView().onItemClick(result.getRecordCount());
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().setEmptyState(true);
                                getView().onCancel();
                                if (!handleResult(code, 0)) {
                                    getView().onKeywordChanged(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Calls setRefreshing(false), requests the whole type list again and replaces customers on
     * success.
     */
    private synchronized void refreshByTypeId(final CustomerSortType sortType, final int customerType) {
        pageIndex = 1;
        getView().setRefreshing(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadByTypeId(UserInfo.getUserInfo().getEmpCode(), String.valueOf(customerType), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = result != null ? result.getRecords() : null;
                        if (!CollectionUtils.isEmpty(records)) {
                            // Uses currentSortType for the view type; showClearButton passes that
                            // same value as sortType.
                            applyViewType(records, currentSortType);
                        }
                        final List<Customer> resultList = records;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(2);

                                customers.clear();

                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }

                                applySelection(customers);
                                getView().setEmptyState(true);
                                getView().onCancel();
                                getView().refreshData();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                getView().setEmptyState(true);
                                getView().onCancel();
                                if (!handleResult(code, 2)) {
                                    getView().onKeywordChanged(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hides the empty state, calls setRefreshing(false) until the result sets it from hasMore, and
     * waits for a location before requesting. The same 3.0 radius, distance, sort and view-type
     * steps as in loadNearbyPage apply, but customers are replaced rather than appended.
     */
    private synchronized void refreshNearby(final CustomerSortType sortType, final int customerType) {
        getView().setEmptyState(false);
        getView().setRefreshing(false);
        pageIndex = 1;
        locationProvider.listen(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.loadNearbyPage(point.getLatitude(), point.getLongitude(), 3.0F, pageIndex, pageSize, customerType, new DataCallback<NearbyCustomerResult>() {
                            @Override
                            public void onSuccess(NearbyCustomerResult result) {
                                pageIndex++;
                                List<Customer> records = result != null ? result.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    calculateDistances(records, point);
                                    sortCustomers(records, sortType);
                                    applyViewType(records, sortType);
                                }
                                final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> resultList = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleSuccess(1);

                                        customers.clear();

                                        if (!CollectionUtils.isEmpty(resultList)) {
                                            customers.addAll(resultList);
                                        }

                                        applySelection(customers);

                                        getView().setEmptyState(true);
                                        getView().setRefreshing(hasMore);
                                        getView().onCancel();
                                        getView().refreshData();
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errorMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().setEmptyState(true);
                                        getView().onCancel();
                                        if (!handleResult(code, 1)) {
                                            getView().onKeywordChanged(errorMsg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            // Without a location no request is made. The empty state and the refresh end, and the
            // message is shown.
            @Override
            public void onLocateFailed(int code, final String errorMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        getView().setEmptyState(true);
                        getView().onCancel();
                        getView().onKeywordChanged(errorMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Load-more entry point. While a load-more is pending the call does nothing; otherwise the
     * flag is set before dispatching on the current sort code.
     */
    @Override
    public void showNoResult() {
        if (!loadingMore) {
            loadingMore = true;
            switch (currentSortType.getCode()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    loadMoreByQuery(currentSortType, query);
                    break;
                case 4:
                    loadMoreByTypeId(currentSortType, query.getType());
                    break;
                case 5:
                    loadMoreNearby(currentSortType, query.getType());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the next page at the current pageIndex and pageSize, appends the merged result and
     * dedupes on code. The top list is dropped, so pinned customers come only from the first page.
     */
    private synchronized void loadMoreByQuery(final CustomerSortType sortType, final CustomerQuery query) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadPage(pageIndex, pageSize, sortType.getSortType(), query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                    @Override
                    public void onSuccess(@NonNull final CustomerPageResult result) {
                        pageIndex++;
                        List<Customer> records = result.getRecords();
                        // With a null top list, the unfiltered branch of mergeResults empties
                        // topCodes and passes the records through in server order.
                        List<Customer> topList = null;
                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                        final List<Customer> resultList = mergeResults(records, topList);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(0);
                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }

                                loadingMore = false;
                                applySelection(customers);
                                getView().finishSelect();
                                getView().setRefreshing(hasMore);
                                getView().onItemClick(result.getRecordCount());
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = false;
                                getView().finishSelect();
                                if (!handleResult(code, 0)) {
                                    getView().onKeywordChanged(errorMsg);
                                    getView().onRetry();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Repeats the whole type-list request, since it carries no page, then appends the response and
     * passes it through distinctByKey on code. hasMore compares the count with pageSize even
     * though this request sends no limit.
     */
    private synchronized void loadMoreByTypeId(final CustomerSortType sortType, final int customerType) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                repository.loadByTypeId(UserInfo.getUserInfo().getEmpCode(), String.valueOf(customerType), new DataCallback<CustomerListResult2>() {
                    @Override
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = result != null ? result.getRecords() : null;
                        if (!CollectionUtils.isEmpty(records)) {
                            applyViewType(records, sortType);
                        }

                        final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                        final List<Customer> resultList = records;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleSuccess(2);

                                if (!CollectionUtils.isEmpty(resultList)) {
                                    customers.addAll(resultList);
                                    customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                        @Override
                                        public Object getKey(Object o) {
                                            return keyOf((Customer) o);
                                        }

                                        public String keyOf(Customer customer) {
                                            return customer.getCode();
                                        }
                                    });
                                }

                                applySelection(customers);

                                loadingMore = false;
                                getView().setRefreshing(hasMore);
                                getView().finishSelect();
                                getView().refreshData();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String errorMsg) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                loadingMore = false;
                                // On failure setRefreshing(false) is called, which the query
                                // load-more path does not do.
                                getView().setRefreshing(false);
                                getView().finishSelect();
                                if (!handleResult(code, 2)) {
                                    getView().onKeywordChanged(errorMsg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Asks for a fresh location for each page and requests the current pageIndex around it. Unlike
     * the first nearby load, the appended records are deduped on code.
     */
    private synchronized void loadMoreNearby(final CustomerSortType sortType, final int customerType) {
        locationProvider.listen(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        repository.loadNearbyPage(point.getLatitude(), point.getLongitude(), 3.0F, pageIndex, pageSize, customerType, new DataCallback<NearbyCustomerResult>() {
                            @Override
                            public void onSuccess(NearbyCustomerResult result) {
                                pageIndex++;
                                List<Customer> records = result != null ? result.getRecords() : null;
                                if (!CollectionUtils.isEmpty(records)) {
                                    calculateDistances(records, point);
                                    sortCustomers(records, sortType);
                                    applyViewType(records, sortType);
                                }

                                final boolean hasMore = CollectionUtils.size(records) >= pageSize;
                                final List<Customer> resultList = records;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleSuccess(1);
                                        if (!CollectionUtils.isEmpty(resultList)) {
                                            customers.addAll(resultList);
                                            customers = CollectionUtils.distinctByKey(customers, new CollectionUtils.KeyExtractor() {
                                                @Override
                                                public Object getKey(Object o) {
                                                    return keyOf((Customer) o);
                                                }

                                                public String keyOf(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        applySelection(customers);

                                        loadingMore = false;
                                        getView().setRefreshing(hasMore);
                                        getView().finishSelect();
                                        getView().refreshData();
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final int code, final String errorMsg) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingMore = false;
                                        getView().setRefreshing(false);
                                        getView().finishSelect();
                                        if (!handleResult(code, 1)) {
                                            getView().onKeywordChanged(errorMsg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onLocateFailed(int code, final String errorMsg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                        getView().setRefreshing(false);
                        getView().finishSelect();
                        getView().onKeywordChanged(errorMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Marks the customer whose code equals selectedCode and clears the rest, calling the listener
     * with false for each non-null entry. TextUtils.equals treats two nulls as equal, so with no
     * selected code, a customer whose code is null is marked.
     */
    private void applySelection(List<Customer> customers) {
        if (customers != null) {
            for (Customer customer : customers) {
                if (customer != null) {
                    customer.setSelected(TextUtils.equals(selectedCode, customer.getCode()));
                    selectCallback.onCustomerChosen(customer, false);
                }
            }
        }
    }

    /**
     * Posts the selected code to the view on the main thread, so it runs after any update already
     * queued there.
     */
    @Override
    public void hideSortMenu() {
        post(new Runnable() {
            @Override
            public void run() {
                getView().showMessage(selectedCode);
            }
        });
    }

    /**
     * Steps the sort panel state, leaving any group choice first. Status 0 restores the saved
     * sort, shows the filter indicator and reloads. Status 1 moves to 2 and calls onClearClicked,
     * and status 2 moves back to 1 and calls onBackClicked. Example: with group item 3 active and
     * status 0, item 3 is unchecked and the status returns to group 0 at the remembered sort item;
     * then the saved sort is restored and the list reloads.
     */
    @Override
    public void hideSortPanel() {
        if (status.getGroupIndex() != 0) {
            getView().setItemChecked(status.getItemIndex(), false);

            getView().setLoading(true);
            status.setGroupIndex(0);
            status.setItemIndex(status.getSortGroupItemIndex());
        }
        switch (status.getSortGroupStatus()) {
            case 0:
                status.setSortGroupStatus(1);
                currentSortType = savedSortType;

                getView().setVisible(query.hasFilter());
                loadCustomers(currentSortType, query);
                break;
            case 1:
                status.setSortGroupStatus(2);
                getView().onClearClicked();
                break;
            case 2:
                status.setSortGroupStatus(1);
                getView().onBackClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the group choice at index resId. Coming from the sort group, it ends that mode,
     * calling onBackClicked when the status was 2, and sets sort group status 0. Coming from
     * another group item, it unchecks that item. It then checks and records resId and loads
     * groupTypes.get(resId), which throws IndexOutOfBoundsException for an index outside the list.
     * savedSortType is left alone so the sort can be restored later.
     */
    @Override
    public void setTitleRes(int resId) {

        if (status.getGroupIndex() == 0) {
            switch (status.getSortGroupStatus()) {
                case 1:
                    getView().setLoading(false);
                    break;
                case 2:
                    getView().onBackClicked();
                    break;
                default:
                    break;
            }

            status.setSortGroupStatus(0);
            getView().setVisible(false);
        } else if (status.getGroupIndex() == 1) {
            getView().setItemChecked(status.getItemIndex(), false);
        }

        getView().setLoading(false);
        getView().setItemChecked(resId, true);
        status.setItemIndex(resId);
        status.setGroupIndex(1);
        currentSortType = groupTypes.get(resId);
        getView().refreshData();
        loadCustomers(currentSortType, query);
    }

    /**
     * Acts only while the status is 2. Picking a new index updates both item indexes, the current
     * and saved sort, the saved text and the view; picking the current index skips that. Either
     * way the status returns to 1, onBackClicked runs and the list reloads.
     */
    @Override
    public void setSortType(int sortType) {
        if (status.getSortGroupStatus() == 2) {
            if (status.getItemIndex() != sortType) {
                status.setItemIndex(sortType);
                // Both item indexes move to the pick, so leaving a group choice later returns to
                // this sort item.
                status.setSortGroupItemIndex(sortType);

                currentSortType = CollectionUtils.get(sortTypes, sortType);
                ViewUtils.trackSortType(currentSortType);
                savedSortType = currentSortType;

                getView().saveKeyword(currentSortType.getText());
                // The same removeItem call refreshList makes at the remembered sort position, here
                // with the new index.
                getView().removeItem(sortType);
            }
            status.setSortGroupStatus(1);
            getView().onBackClicked();
            loadCustomers(currentSortType, query);
        }
    }

    /**
     * Returns status 2 to 1 through onBackClicked without reloading.
     */
    @Override
    public void clearInput() {
        if (status.getSortGroupStatus() == 2) {
            status.setSortGroupStatus(1);
            getView().onBackClicked();
        }
    }

    @Override
    public void showNetworkError() { getView().setClearVisible(false);
    }

    @Override
    public void showToast(String toast) { }
    @Override
    public void hideClearButton() { getView().setClearVisible(false);
    }

    @Override
    public void closeScreen() { getView().setClearVisible(true);
    }

    @Override
    public void showLoadingInfo() { getView().setSelectable(true);
    }

    @Override
    public void finishLoadMore() { getView().setSelectable(false);
    }

    @Override
    public void hideLoading() { getView().onCloseScreen();
    }

    /**
     * Only marks a reload; setLoadMoreEnabled performs it.
     */
    @Override
    public void dismissDialog() { needReload = true;
    }

    @Override
    public void showCustomerList() {
        reloadFilters();
    }

    /**
     * Toggles the customer at position id and keeps at most one selected. Example: with
     * selectedPosition 2, a tap on 5 selects 5, clears 2, and remembers 5 with its code. Tapping 5
     * again deselects it, clears nothing else and resets to no selection. The listener is then
     * called with true and the list is redrawn. When CollectionUtils.get yields null, nothing
     * happens.
     */
    @Override
    public void selectCustomerById(long id) {
        // id is cast to int, so it must fit in an int index.
        Customer customer = CollectionUtils.get(customers, (int) id);
        if (customer != null) {
            boolean selected = !customer.isSelected();
            customer.setSelected(selected);

            // With no remembered position inside the list, every other customer is scanned and
            // cleared. Otherwise only the remembered position is cleared.
            if (selectedPosition < 0 || selectedPosition >= customers.size()) {
                for (int i = 0; i < customers.size(); i++) {
                    if (i != id && customers.get(i).isSelected()) {
                        customers.get(i).setSelected(false);
                    }
                }
            } else if (selectedPosition != id) {
                customers.get((int) selectedPosition).setSelected(false);
            }

            if (selected) {
                selectedCode = customer.getCode();
                selectedPosition = id;
            } else {
                // Deselecting clears both the code and the position, so the next batch marks no
                // customer.
                selectedCode = null;
                selectedPosition = -1L;
            }

            selectCallback.onCustomerChosen(customer, true);
            getView().showCustomers(customers);
        }
    }

    /**
     * Marks selection on the records and the top list and notifies the listener for each, then
     * builds the list to show. With a filter, only records are kept, in server order. Without one,
     * topCodes is rebuilt from the top list, those entries are flagged top and sorted locally, and
     * records whose codes are not among them follow in server order. Example: top [B] and records
     * [A, B, C] give [B, A, C] with B flagged. Every entry gets the view type of currentSortType.
     */
    private List<Customer> mergeResults(List<Customer> records, List<Customer> topList) {
        if (!CollectionUtils.isEmpty(records)) {
            for (Customer record : records) {
                record.setSelected(TextUtils.equals(record.getCode(), selectedCode));
                selectCallback.onCustomerChosen(record, false);
            }
        }
        if (!CollectionUtils.isEmpty(topList)) {
            for (Customer record : topList) {
                record.setSelected(TextUtils.equals(record.getCode(), selectedCode));
                selectCallback.onCustomerChosen(record, false);
            }
        }

        final List<Customer> mergedList = new ArrayList<>();

        if (query.hasFilter()) {
            if (!CollectionUtils.isEmpty(records)) {
                mergedList.addAll(records);
            }
            applyViewType(mergedList, currentSortType);
        } else {
            // Cleared on every unfiltered merge, so top flags come only from this response's top
            // list.
            topCodes.clear();
            if (!CollectionUtils.isEmpty(topList)) {

                topCodes.addAll(CollectionUtils.extractKeys(topList, new CollectionUtils.KeyExtractor() {
                    @Override
                    public Object getKey(Object o) {
                        return keyOf((Customer) o);
                    }

                    public String keyOf(Customer customer) {
                        return customer.getCode();
                    }
                }));
                mergedList.addAll(topList);
                CollectionUtils.forEach(mergedList, new CollectionUtils.ItemOperator() {
                    @Override
                    public void operate(Object o, int index) {
                        apply((Customer) o, index);
                    }

                    public void apply(Customer customer, int index) {
                        if (topCodes.contains(customer.getCode())) {
                            customer.setTop(true);
                        }
                    }
                });
            }

            // Only the pinned entries are sorted here; the regular records appended next keep the
            // server's order.
            if (!CollectionUtils.isEmpty(mergedList)) {
                sortCustomers(mergedList, currentSortType);
            }

            // The codes are copied into a fresh set before the exclusion call.
            Set<String> codes = new HashSet<String>();
            codes.addAll(topCodes);
            mergedList.addAll(CollectionUtils.excludeKeys(records, codes, new CollectionUtils.KeyExtractor() {
                @Override
                public Object getKey(Object o) {
                    return keyOf((Customer) o);
                }

                public String keyOf(Customer customer) {
                    return customer.getCode();
                }
            }));

            applyViewType(mergedList, currentSortType);
        }

        return mergedList;
    }

    /**
     * Sorts in place: null entries last, visiting customers first, then top ones, then by the sort
     * code. Code 1 puts newer latest dynamic time first, then older latest follow time first, then
     * name_py. Code 3 skips the follow-time step. Code 0 sorts by name_py ascending with nulls
     * last, and equal or missing names by newer create time. Code 2 puts newer create time first,
     * and code 5 smaller distance first. Other codes return 0, and Collections.sort is stable, so
     * those entries keep their order.
     */
    private void sortCustomers(List<Customer> customers, final CustomerSortType sortType) {
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer lhs, Customer rhs) {
                if (lhs == rhs) {
                    return 0;
                } else if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                }

                boolean lhsVisiting = lhs.isVisiting();
                boolean rhsVisiting = rhs.isVisiting();

                if (lhsVisiting && !rhsVisiting) {
                    return -1;
                } else if (!lhsVisiting && rhsVisiting) {
                    return 1;
                } else {
                    boolean lhsTop = lhs.isTop();
                    boolean rhsTop = rhs.isTop();
                    if (lhsTop && !rhsTop) {
                        return -1;
                    } else if (!lhsTop && rhsTop) {
                        return 1;
                    }
                    final String lhsPY = lhs.getName_py();
                    final String rhsPY = rhs.getName_py();
                    final long lCreateTime = NumberUtils.valueOrDefault(lhs.getCreateon(), 0L);
                    final long rCreateTime = NumberUtils.valueOrDefault(rhs.getCreateon(), 0L);

                    final int sType = sortType.getCode();
                    // Cases fall through to the next tie-breaker.
                    switch (sType) {
                        case 1:
                            final long lLatestDynamicTime = NumberUtils.valueOrDefault(lhs.getLatestDynamicTime(), 0L);
                            final long rLatestDynamicTime = NumberUtils.valueOrDefault(rhs.getLatestDynamicTime(), 0L);
                            if (lLatestDynamicTime != rLatestDynamicTime) {
                                // The arguments are reversed for descending order. Times 100 and
                                // 200 give compareLong(200, 100) = 1, so the customer at 200 sorts
                                // first.
                                return compareLong(rLatestDynamicTime, lLatestDynamicTime);
                            }
                        case 3:
                            // Reached from case 1 by fall-through, or directly for code 3. Only
                            // the fall-through runs the follow-time comparison.
                            if (sType != 3) {
                                final long lLatestFollowupTime = NumberUtils.valueOrDefault(lhs.getLatestFollowTime(), 0L);
                                final long rLatestFollowupTime = NumberUtils.valueOrDefault(rhs.getLatestFollowTime(), 0L);
                                if (lLatestFollowupTime != rLatestFollowupTime) {
                                    return compareLong(lLatestFollowupTime, rLatestFollowupTime);
                                }
                            }
                        case 0:
                            if (lhsPY == null && rhsPY != null) {
                                return 1;
                            } else if (lhsPY != null && rhsPY == null) {
                                return -1;
                            } else if (lhsPY == null || lhsPY.equals(rhsPY)) {
                                return compareLong(rCreateTime, lCreateTime);
                            } else {
                                return lhsPY.compareTo(rhsPY);
                            }
                        // Code 0 always returns above, so only code 2 lands here.
                        case 2:
                            return compareLong(rCreateTime, lCreateTime);
                        case 5:
                            // Ascending by distance, so a customer at 120 sorts before one at 450.
                            return lhs.getDistance() - rhs.getDistance();
                    }

                    return 0;
                }
            }
        });
    }

    /**
     * Returns the sign of a minus b without subtracting, so large time values cannot overflow an
     * int result; compareLong(3, 7) is -1.
     */
    private static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * Copies the sort code, 0 to 5, into each customer's view type. Any other code leaves view
     * types unchanged.
     */
    private void applyViewType(List<Customer> customers, final CustomerSortType sortType) {
        CollectionUtils.forEach(customers, new CollectionUtils.ItemOperator() {
            @Override
            public void operate(Object o, int i) {
                apply((Customer) o, i);
            }

            public void apply(Customer customer, int i) {
                switch (sortType.getCode()) {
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
     * Each customer computes its own distance from the located point. This must come before
     * sortCustomers for code 5 to order by it.
     */
    private void calculateDistances(List<Customer> customers, final LocationPoint point) {
        CollectionUtils.forEach(customers, new CollectionUtils.ItemOperator() {
            @Override
            public void operate(Object o, int index) {
                apply((Customer) o, index);
            }

            public void apply(Customer customer, int index) {
                customer.calculateDistance(point.getLatitude(), point.getLongitude());
            }
        });
    }

    /**
     * Confirms the customer carried in the "customer" extra only when the result is RESULT_OK.
     * With RESULT_OK and null data the call throws NullPointerException, and a non-Customer extra
     * throws ClassCastException.
     */
    @Override
    public void handleFilterResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Customer customer = (Customer) data.getSerializableExtra("customer");
            selectCallback.onCustomerConfirmed(customer);
        }
    }

    /**
     * Sends the success code 200 through handleResult, so the same status, progress and event
     * logic runs and clears the flag for that path.
     */
    private boolean handleSuccess(int type) {
        return handleResult(200, type);
    }

    /**
     * Only code 520 counts as a network issue. The type picks the status flag: 0 for the query
     * paths sets expanded, 1 for nearby sets refreshing, and 2 for the type list sets searching;
     * progress visibility follows the same value. For query type 0, a state of -902 or 200 is
     * posted under "M_CUSTOMER_LIST_MY", and any network issue also posts -902 under
     * "M_CUSTOMER_LIST". A return of true tells callers to skip their own message.
     */
    private boolean handleResult(int errorcode, int type) {
        final boolean networkIssue = errorcode == 520;
        if (type == 0) {
            status.setExpanded(networkIssue);
        } else if (type == 2) {
            status.setSearching(networkIssue);
        } else if (type == 1) {
            status.setRefreshing(networkIssue);
        }
        getView().setProgressVisible(networkIssue);
        if (query.getType() == 0) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", networkIssue ? -902 : 200));
        }
        if (networkIssue) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }
        return networkIssue;
    }

    /**
     * Holds the menu state shared by the selection methods. groupIndex is 0 while a sort is active
     * and 1 after a group pick, and itemIndex is the checked item. sortGroupStatus is the 0, 1 or
     * 2 step used by hideSortPanel, setSortType and clearInput, and sortGroupItemIndex is the last
     * sort item. The boolean flags are set from request results by handleResult.
     */
    public static class CustomerListStatus {
        private boolean expanded;
        private boolean refreshing;
        private boolean searching;
        private int groupIndex;
        private int itemIndex;
        private int sortGroupStatus;
        private int sortGroupItemIndex;

        /**
         * Starts in group 0 at item defSortType with sort group status 1, so the sort item index
         * also starts at defSortType.
         */
        public CustomerListStatus(int defSortType) { this(0, defSortType, 1);
        }

        /**
         * sortGroupItemIndex is copied only when groupIndex is 0; otherwise it stays 0 until set.
         */
        public CustomerListStatus(int groupIndex, int itemIndex, int sortGroupStatus) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.sortGroupStatus = sortGroupStatus;
            if (groupIndex == 0) {
                sortGroupItemIndex = itemIndex;
            }
        }

        public int getGroupIndex() { return groupIndex;
        }

        public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex;
        }

        public int getSortGroupStatus() { return sortGroupStatus;
        }

        public void setSortGroupStatus(int sortGroupStatus) { this.sortGroupStatus = sortGroupStatus;
        }

        public int getItemIndex() { return itemIndex;
        }

        public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex;
        }

        public int getSortGroupItemIndex() { return sortGroupItemIndex;
        }

        public void setSortGroupItemIndex(int sortGroupItemIndex) { this.sortGroupItemIndex = sortGroupItemIndex;
        }

        public boolean isExpanded() { return expanded;
        }

        public void setExpanded(boolean expanded) { this.expanded = expanded;
        }

        public void setRefreshing(boolean refreshing) { this.refreshing = refreshing;
        }

        public void setSearching(boolean searching) { this.searching = searching;
        }

        @Override
        public String toString() {
            // Leaves the three boolean flags out of the text.
            return "CustomerListStatus{" +
                    "sortGroupStatus=" + sortGroupStatus +
                    ", groupIndex=" + groupIndex +
                    ", itemIndex=" + itemIndex +
                    ", sortGroupItemIndex=" + sortGroupItemIndex +
                    '}';
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface ItemStatus {
        }
    }
}
