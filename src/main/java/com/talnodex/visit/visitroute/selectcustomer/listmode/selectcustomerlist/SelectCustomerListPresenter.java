/*
 * Drives a list screen where the user picks customers for visits: it pages customer records from
 * CustomerRepository, marks which ones are already chosen, and saves the chosen set through
 * VisitRepository. Every repository call is submitted to ThreadPools' cached pool, and each reply
 * is posted back to the main looper through mainHandler before it touches the view or the
 * customers list. The code of the current CustomerSortType picks one of three fetch paths: a paged
 * query for codes 0 to 3, a per-employee list for 4 and a nearby search for 5. Each path has a
 * first-load, a refresh and a load-more variant. The selection lives in the parallel selectedCodes
 * and selectedVisits collections and is re-applied to customer flags after every load, while
 * CustomerListStatus holds the sort-tab and group-tab state that toggleSortGroup, selectGroup and
 * selectSortType move between.
 */
package com.talnodex.visit.visitroute.selectcustomer.listmode.selectcustomerlist;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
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
import com.talnodex.device.location.baidu.BaiduLocationProvider;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CheckUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.http.VisitRepository;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerListener;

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
 * The constructor stores this object as filterListener and hands it to prepareFromFragment, so
 * filter callbacks from the launcher come back to this presenter.
 */
public class SelectCustomerListPresenter implements FilterCallback, SelectCustomerContract.Presenter {
    /**
     * Added to ITEM_INDEX_SORT_DEFAULT in updateLoadState to give 2, the tag the employee-code
     * loads pass, which maps to the hasPending flag.
     */
    private static final int SORTS_AND_GROUP_COUNT = 2;
    /**
     * Used both as the groupIndex value meaning the sort tab is active and as the updateLoadState
     * tag for paged loads, whose 520 result sets the expanded flag.
     */
    private static final int ITEM_INDEX_SORT_DEFAULT = 0;
    /**
     * Used as the groupIndex value meaning the group tab is active, as the updateLoadState tag for
     * location loads, and as the initial item index passed to CustomerListStatus.
     */
    private static final int ITEM_INDEX_GROUP_DEFAULT = 1;
    /**
     * 排序/分组状态
     */
    private static final int SORT_GROUP_STATUS_INIT = 0;
    /**
     * Sort tab active with its drop-down closed; SORT_GROUP_STATUS_INIT means the group tab holds
     * the focus instead.
     */
    private static final int SORT_GROUP_STATUS_EXPANDED = 1;
    /**
     * Sort tab active with the sort drop-down open; toggleSortGroup, selectSortType and
     * cancelSortGroup all step back from here to EXPANDED.
     */
    private static final int SORT_GROUP_STATUS_EXPANDED_ITEMS = 2;

    private SelectCustomerContract.View2 view;

    /**
     * Fetches customer pages, nearby customers and per-employee lists, and supplies the sort and
     * group type lists read once in the constructor.
     */
    protected final CustomerRepository dataSource;
    /**
     * Loads the stored visit customers that seed the selection, and saves the final selection in
     * submitSelection.
     */
    private final VisitRepository visitSource;

    private FilterCallback filterListener;
    /**
     * The view itself cast to Fragment, so the view passed to the constructor must also be a
     * Fragment or the cast throws ClassCastException.
     */
    private Fragment fragment;
    private CommonFilterLauncher filterHelper;
    /**
     * Null until a background task loads it; chooseArea loads it on demand when it is still null.
     */
    private ArrayList<FilterItem> filterItems;
    /**
     * Reassigned to whatever CollectionUtils.distinct returns after appends, so code must read
     * this field again rather than keep an older reference to the list.
     */
    private List<Customer> customers;

    /**
     * Tab and drop-down state, plus the per-path limited flags that updateLoadState writes.
     */
    protected final CustomerListStatus listStatus;
    private SelectCustomerListener selectListener;
    /**
     * Index positions match the labels given to setSortItems in refresh, which is how
     * selectSortType maps a tapped index back to a type.
     */
    private final List<CustomerSortType> sortTypes;
    /**
     * Index positions match the labels given to setGroupItems in refresh, which is how selectGroup
     * maps a tapped index back to a type.
     */
    private final List<CustomerSortType> groupTypes;
    /**
     * Type used by reloadCurrent and loadMore; its code chooses the fetch path, the comparator
     * branch and the view type of each row.
     */
    private CustomerSortType currentType;
    /**
     * Sort type last picked from the sort list; toggleSortGroup and applyFilterMap restore it when
     * the screen returns to the sort tab.
     */
    private CustomerSortType defaultType;
    /**
     * Active query: toJSONObject feeds the paged loads, getType feeds the employee and location
     * loads, and hasFilter decides whether mergeTopAndRecords pins customers.
     */
    private CustomerQuery filter;
    private final CustomerFilterBuilder filterRepository;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread the
     * repository callback arrived on.
     */
    private Handler mainHandler;
    private final LocationProvider locationService;
    /**
     * Next page to request; each first-page load resets it to 1 and each successful reply raises
     * it, including replies on the employee path, which do not page.
     */
    private int pageIndex;
    /**
     * Set to 50 through offsetForPage(0) by refresh, loadPage and refreshPage; location and
     * load-more requests reuse whatever value it already holds. A reply with at least this many
     * records is taken to mean more pages exist.
     */
    private int pageSize;
    /**
     * Codes of pinned customers from the latest unfiltered merge; used to mark them as top and to
     * drop their duplicates from the page records.
     */
    private final Set<String> topCodes;
    /**
     * Codes of chosen customers, kept in step with selectedVisits and read by applySelectionState
     * to set each row's selected flag.
     */
    public Set<String> selectedCodes;
    /**
     * Chosen customers in the form submitSelection saves; loadVisitList replaces the list object,
     * while the toggle methods add to it and remove from it.
     */
    private List<VisitCustomer2> selectedVisits;
    /**
     * Deferred-reload flag raised by markDirty, onCustomerUpdated and resetFilterAndReload; only
     * reloadWithFilter reads and clears it.
     */
    private boolean needsReload;
    /**
     * Guards loadMore against overlapping requests; each load-more success and failure callback
     * clears it on the main thread.
     */
    private boolean loading;
    private int selectedIndex;

    /**
     * Only wires collaborators and empty state; nothing is fetched until refresh is called.
     * filterType, createListStatus and defaultSortType are overridable hooks called from here, so
     * an override in a subclass runs before that subclass's own field initialisers. The same
     * filter type number seeds both the query and the filter builder, so both describe the same
     * customer set.
     */
    public SelectCustomerListPresenter(SelectCustomerContract.View2 view) {
        setView(view);
        int type = filterType();
        mainHandler = new Handler(Looper.getMainLooper());
        dataSource = new CustomerRepository();
        visitSource = new VisitRepository();
        filterListener = this;
        fragment = (Fragment) view;
        filterHelper = new CommonFilterLauncher();
        customers = new ArrayList<>();
        listStatus = createListStatus();
        sortTypes = dataSource.getSortTypes();
        groupTypes = dataSource.getGroupTypes();
        currentType = defaultSortType();
        defaultType = currentType;
        filter = new CustomerQuery(type);
        filterRepository = new CustomerFilterBuilder(type);
        locationService = new BaiduLocationProvider(SOSApplication.getAppContext());
        topCodes = new HashSet<>();
        selectedCodes = new HashSet<>();
        selectedVisits = new ArrayList<>();
        needsReload = false;
        loading = false;
    }

    private void setView(SelectCustomerContract.View2 view) {
        this.view = view;
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void setSelectListener(SelectCustomerListener selectListener) {
        this.selectListener = selectListener;
    }

    private SelectCustomerContract.View2 getView() {
        return view;
    }

    /**
     * Queues the action on the main thread; the reply handlers go through here before they touch
     * the view, the customers list or the selection collections.
     */
    private void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Subclass hook; the returned type becomes both the starting currentType and the starting
     * defaultType.
     */
    protected CustomerSortType defaultSortType() {
        return CustomerSortType.ACTIVITY;
    }

    /**
     * Subclass hook; the number seeds CustomerQuery and CustomerFilterBuilder, and
     * filter.getType() later decides the area source string and whether the M_CUSTOMER_LIST_MY
     * event is posted.
     */
    protected int filterType() {
        return 1;
    }

    /**
     * Starts on the sort tab in EXPANDED state, with item index 1 as both the highlighted item and
     * the remembered sort item.
     */
    protected CustomerListStatus createListStatus() {
        return new CustomerListStatus(ITEM_INDEX_GROUP_DEFAULT);
    }

    /**
     * First full load for the screen. It pushes the sort and group labels and the current sort
     * title to the view and empties the list. Then, in a single background task, it loads the
     * filter items, prepares the filter launcher and resets paging to page 1 of 50 before starting
     * two independent requests. The visit request adds the stored selection to selectedCodes and
     * selectedVisits; the customer request merges pinned and paged records and shows them.
     */
    @Override
    public void refresh() {
        getView().setSortItems(CustomerSortType.getSortTypeTexts(sortTypes));
        getView().setGroupItems(CustomerSortType.getSortTypeTexts(groupTypes));
        getView().setSortTabSelected(true);
        getView().setSortTitle((currentType.getText()));
        getView().setLoadingText(currentType.getLoadingText());
        getView().setSortIndex(listStatus.getSortGroupItemIndex());
        // Emptied before the request so the first page starts from an empty list instead of being
        // appended to old rows.
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Filter items are reloaded on each refresh, and the launcher is prepared with
                // them before chooseArea can open the filter screen.
                filterItems = filterRepository.loadFilterItems();
                filterHelper.prepareFromFragment(fragment, filterListener, filterItems,
                        "customer_filter");
                // offsetForPage(0) gives 50, so the first request asks for page 1 with 50 rows.
                pageSize = offsetForPage(0);
                pageIndex = 1;
                //获得拜访客户选中的状态
                visitSource.loadVisitCustomers(new DataCallback<List<VisitCustomer2>>() {
                    @Override
                    public void onSuccess(List<VisitCustomer2> visitCustomers) {
                        //需要等拿到选中的数据后，重新回调显示
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // Adds to the existing collections rather than replacing them, so
                                // selections already made on screen stay in place.
                                selectedVisits.addAll(visitCustomers);
                                selectedCodes.addAll(CollectionUtils.collectKeys(visitCustomers, new CollectionUtils.KeyExtractor<VisitCustomer2, String>() {
                                    @Override
                                    public String getKey(VisitCustomer2 vc) {
                                        return vc.getCode();
                                    }
                                }));
                                // The listener is optional; when one is set it receives the full
                                // stored list.
                                if (selectListener != null) {
                                    selectListener.onSelectionLoaded(visitCustomers);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(s);
                            }
                        });
                    }
                });
                dataSource.loadCustomers(pageIndex, pageSize, currentType.getSortType(), filter.toJSONObject(),
                        new CustomerDataSource.CustomerDataCallback() {
                            @Override
                            public void onSuccess(@NonNull final CustomerPageResult result) {
                                // Raised on the worker thread so that a following loadMore asks
                                // for page 2.
                                pageIndex++;
                                final List<Customer> records = result.getRecords();
                                final List<Customer> topList = result.getTopList();
                                // A full page means more may follow: 50 records with a page size
                                // of 50 set more to true, and 49 set it to false.
                                final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                // Merging runs on the worker thread; it reads filter and
                                // currentType and rebuilds topCodes.
                                final List<Customer> merged = mergeTopAndRecords(records, topList);
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful reply clears the limited state of the paged
                                        // path by passing 200 into updateLoadState.
                                        resolveLoadResult(ITEM_INDEX_SORT_DEFAULT);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            // Deduplicated by code after appending, because a
                                            // pinned customer can come back inside later page
                                            // records.
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor<Customer, String>() {
                                                @Override
                                                public String getKey(Customer customer) {
                                                    return customer.getCode();
                                                }
                                            });
                                        }
                                        // Sets each row's selected flag from selectedCodes before
                                        // the list is shown.
                                        applySelectionState(customers);
                                        getView().finishLoading();
                                        getView().setHasMore(more);
                                        getView().setRecordCount(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }
                            @Override
                            public void onFailure(final int errorCode, final String error) {
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().finishLoading();
                                        // For error 520, updateLoadState marks the list limited
                                        // and returns true, so the generic message and the failure
                                        // view are skipped.
                                        if (!updateLoadState(errorCode, ITEM_INDEX_SORT_DEFAULT)) {
                                            getView().showMessage(error);
                                            getView().showLoadFailed();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Performs a deferred reload. With filterChanged set, the stored selection is fetched again
     * and a reload is forced. Otherwise a reload happens only if markDirty, onCustomerUpdated or
     * resetFilterAndReload raised needsReload since the last call. Example: markDirty followed by
     * reloadWithFilter(false) reloads once, and a second reloadWithFilter(false) does nothing.
     */
    @Override
    public void reloadWithFilter(boolean filterChanged) {
        getView().setRefreshPending(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                if (filterChanged) {
                    needsReload = true;
                    // loadVisitList is asynchronous and calls reloadCurrent itself when the stored
                    // codes differ from selectedCodes, so a reload can also come from there.
                    loadVisitList();
                }
                if (!needsReload) {
                    return;
                }
                needsReload = false;
                // The flag is checked and cleared on the worker thread, but the filter indicator
                // and the reload run on the main thread.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        getView().setFilterActive(filter.hasFilter());
                        reloadCurrent();
                    }
                });
            }
        });
    }

    /**
     * Public entry point for fetching the stored selection again; the comparison and reload rules
     * are those of loadVisitList.
     */
    @Override
    public void reloadVisits() {
        loadVisitList();
    }

    /**
     * Fetches the stored visit customers again and compares their codes with selectedCodes. The
     * reply always replaces selectedVisits. selectedCodes, the list reload and the listener call
     * change only when the two code sets differ, so an unchanged selection costs no reload.
     * Failures are ignored and leave the selection as it was.
     */
    private void loadVisitList() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitSource.loadVisitCustomers(new DataCallback<List<VisitCustomer2>>() {
                    @Override
                    public void onSuccess(List<VisitCustomer2> visitCustomers) {
                        // Codes are collected on the worker thread, so only the comparison and the
                        // updates run on the main thread.
                        Set<String> codeSet = CollectionUtils.collectKeys(visitCustomers, new CollectionUtils.KeyExtractor<VisitCustomer2, String>() {
                            @Override
                            public String getKey(VisitCustomer2 visitCustomer) {
                                return visitCustomer.getCode();
                            }
                        });
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                selectedVisits = visitCustomers;
                                // 选集改变了
                                if (!CollectionUtils.sameElements(codeSet, selectedCodes)) {
                                    // Refilled in place, so the set object keeps its identity for
                                    // anything holding the public field.
                                    selectedCodes.clear();
                                    selectedCodes.addAll(codeSet);
                                    // The reload runs applySelectionState on fresh records, so the
                                    // shown checkmarks follow the new selection.
                                    reloadCurrent();
                                    if (selectListener != null) {
                                        selectListener.onSelectionLoaded(visitCustomers);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {}
                });
            }
        });
    }

    /**
     * Returns the argument plus 50; every caller here passes 0, which gives a page size of 50.
     */
    private int offsetForPage(int pageIndex) {
        return pageIndex + 50;
    }

    /**
     * Opens the area filter screen with request code 65282. If the last paged reply was a 520,
     * listStatus.isExpanded() is true and the view shows a no-permission notice instead. The area
     * source string is "customer1" when the filter type is 0 and "customer2" otherwise. When
     * refresh has not loaded filter items yet, they are loaded, and the launcher is prepared and
     * started, on a worker thread.
     */
    @Override
    public void chooseArea() {
        if (listStatus.isExpanded()) {
            getView().showNoPermission();
        } else {
            getView().setRefreshPending(false);
            if (null == filterItems) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    public void run() {
                        filterItems = filterRepository.loadFilterItems();
                        AreaChooseActivity.setSource("customer" + (filter.getType() == 0 ? "1" : "2"));
                        filterHelper.prepareFromFragment(fragment, filterListener, filterItems, "customer_filter");
                        filterHelper.startWithRequestCode(65282);
                    }
                });
            } else {
                AreaChooseActivity.setSource("customer" + (filter.getType() == 0 ? "1" : "2"));
                filterHelper.startWithRequestCode(65282);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Every result is forwarded to the filter launcher whatever its request code, with 0 as
        // the first argument.
        filterHelper.handleActivityResult(0, requestCode, data);
    }

    /**
     * Applies a filter chosen on the filter screen. It leaves any group selection and switches
     * back to the sort tab with the last chosen sort type and its item index. It then rebuilds the
     * query from the map and starts a fresh first-page load. A new filter therefore always lands
     * on the sort tab, never on a group view.
     */
    @Override
    public void applyFilterMap(Map data) {
        if (listStatus.getGroupIndex() == ITEM_INDEX_GROUP_DEFAULT) {
            getView().setGroupSelected(listStatus.getItemIndex(), false);
        }
        currentType = defaultType;
        //重置分组
        listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED);
        listStatus.setGroupIndex(ITEM_INDEX_SORT_DEFAULT);
        listStatus.setItemIndex(listStatus.getSortGroupItemIndex());
        getView().setSortTabSelected(true);
        // Type and template id are carried over from the old query, so only the filter conditions
        // change.
        filter = filterRepository.buildFilterParams(data, filter.getType(), filter.getTemplateId());
        getView().setFilterActive(filter.hasFilter());
        getView().setRefreshPending(true);
        dispatchLoad(currentType, filter);
    }

    /**
     * A newly added customer clears the filter and flags a reload; the reload itself waits for the
     * next reloadWithFilter call.
     */
    @Override
    public void onCustomerChanged(CustomerAddedEvent event) {
        resetFilterAndReload();
    }

    @Override
    public void onCustomerUpdated(CustomerUpdatedEvent event) {
        // Only flags the list; nothing is fetched until reloadWithFilter runs.
        needsReload = true;
    }

    @Override
    public void onRefreshNeeded() {
        // Follows the same path as a newly added customer: filter cleared, reload deferred.
        resetFilterAndReload();
    }

    @Override
    public void markDirty() {
        needsReload = true;
    }

    /**
     * Clears the query conditions and rebuilds the filter items so the filter screen shows no
     * active choice, then leaves needsReload set for reloadWithFilter. The filter indicator on the
     * view changes only when that reload runs.
     */
    private void resetFilterAndReload() {
        needsReload = true;
        filter.reset();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                filterItems = filterRepository.loadFilterItems();
                filterHelper.prepareFromFragment(fragment, filterListener, filterItems,
                        "customer_filter");
            }
        });
    }

    /**
     * Starts a first-page load that empties the list at once. Codes 0 to 3 go to the paged query
     * with the full filter; 4 goes to the employee list and 5 to the nearby search, and those two
     * receive only the filter type. Any other code starts nothing and leaves the list as it was.
     */
    private void dispatchLoad(CustomerSortType sortType,
            CustomerQuery filter) {
        switch (sortType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadPage(sortType, filter);
                break;
            case 4:
                loadByEmpCode(sortType, filter.getType());
                break;
            case 5:
                loadByLocation(sortType, filter.getType());
                break;
            default:
                break;
        }

    }

    /**
     * synchronized covers only this setup on the calling thread; the lock is released before the
     * background task runs. The list is cleared at once and the results arrive through
     * finishLoading, unlike refreshPage, which keeps the old rows until the reply comes.
     */
    private synchronized void loadPage(final CustomerSortType sortType,
            final CustomerQuery query){
        getView().setLoadingText(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = offsetForPage(0);
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(),
                        query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                            public void onSuccess(@NonNull final CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> records = result.getRecords();
                                final List<Customer> topList = result.getTopList();
                                // Counts only the page records, not pinned ones, so pinned
                                // customers never make a short page look full.
                                final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> merged = mergeTopAndRecords(records, topList);
                                postToMain(new Runnable() {
                                    public void run() {
                                        resolveLoadResult(ITEM_INDEX_SORT_DEFAULT);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers,
                                                    new CollectionUtils.KeyExtractor<Customer, String>() {
                                                        public String getKey(Customer entity) {
                                                            return entity.getCode();
                                                        }
                                                    });
                                        }
                                        applySelectionState(customers);
                                        getView().finishLoading();
                                        getView().setHasMore(more);
                                        getView().setRecordCount(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            public void onFailure(final int errorCode, final String error) {
                                postToMain(new Runnable() {
                                    public void run() {
                                        getView().finishLoading();
                                        if (!updateLoadState(errorCode, ITEM_INDEX_SORT_DEFAULT)) {
                                            getView().showMessage(error);
                                            getView().showLoadFailed();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Asks the location provider for a position, then requests nearby customers around it with the
     * fixed 3.0F argument, the current page index and the stored pageSize. Each record gets a
     * distance from that point and is sorted with the given type, so visiting and pinned customers
     * lead and, for code 5, the rest follow by increasing distance. Results are appended without
     * deduplication. A location failure shows the failure view without passing through
     * updateLoadState.
     */
    private synchronized void loadByLocation(final CustomerSortType sortType, final int filterType) {
        getView().setLoadingText(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        locationService.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(point.getLatitude(), point.getLongitude(), 3.0F,
                                pageIndex, pageSize,
                                filterType, new DataCallback<NearbyCustomerResult>() {
                                    public void onSuccess(final NearbyCustomerResult result) {
                                        pageIndex++;
                                        // Stays null when the reply is null; the empty checks
                                        // below handle that case.
                                        List<Customer> records = null;
                                        if (result != null) {
                                            records = result.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                calculateDistances(records, point);
                                                sortRecords(records, sortType);
                                                // View types come from currentType here;
                                                // dispatchLoad is always called with currentType, so
                                                // the two match.
                                                assignViewTypes(records, currentType);
                                            }
                                        }
                                        final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> list = records;
                                        postToMain(new Runnable() {
                                            public void run() {
                                                // Tag 1 clears the itemsDirty flag of the location
                                                // path.
                                                resolveLoadResult(ITEM_INDEX_GROUP_DEFAULT);
                                                if (!CollectionUtils.isEmpty(list)) {
                                                    customers.addAll(list);
                                                }
                                                applySelectionState(customers);
                                                getView().finishLoading();
                                                getView().updateHeader();
                                                getView().setHasMore(more);
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    public void onFailure(final int errorCode, final String error) {
                                        postToMain(new Runnable() {
                                            public void run() {
                                                getView().finishLoading();
                                                // Location errors follow the same 520 rule but set
                                                // the itemsDirty flag rather than expanded.
                                                if (!updateLoadState(errorCode, ITEM_INDEX_GROUP_DEFAULT)) {
                                                    getView().showLoadFailed();
                                                    getView().showMessage(error);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String error) {
                postToMain(new Runnable() {
                    public void run() {
                        getView().finishLoading();
                        getView().showLoadFailed();
                        getView().showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * Fetches the whole list for the logged-in user's employee code, with the filter type sent as
     * a string, so this path has no paging and hasMore is turned off before the request. Records
     * get view types for the requested type and are appended and deduplicated by code. Tag 2 sends
     * success and 520 results to the hasPending flag.
     */
    private synchronized void loadByEmpCode(final CustomerSortType sortType, final int dbType){
        getView().setHasMore(false);
        getView().setLoadingText(sortType.getLoadingText());
        pageIndex = 1;
        customers.clear();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The employee code is read from UserInfo when the worker task runs, not when the
                // load was requested.
                dataSource.loadCustomersByEmployee(UserInfo.getUserInfo().getEmpCode(), String.valueOf(dbType), new DataCallback<CustomerListResult2>() {
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = null;
                        if (result != null) {
                            records = result.getRecords();
                            if (!CollectionUtils.isEmpty(records)) {
                                assignViewTypes(records, sortType);
                            }
                        }
                        final List<Customer> list = records;
                        postToMain(new Runnable() {
                            public void run() {
                                // The literal 2 equals ITEM_INDEX_SORT_DEFAULT plus
                                // SORTS_AND_GROUP_COUNT, the tag that updateLoadState maps to
                                // hasPending.
                                resolveLoadResult(2);
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                    customers = CollectionUtils.distinct(customers,
                                            new CollectionUtils.KeyExtractor<Customer, String>() {
                                                public String getKey(Customer entity) {
                                                    return entity.getCode();
                                                }
                                            });
                                }
                                applySelectionState(customers);
                                getView().finishLoading();
                                getView().updateHeader();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    public void onFailure(final int errorCode, final String error) {
                        postToMain(new Runnable() {
                            public void run() {
                                getView().finishLoading();
                                if (!updateLoadState(errorCode, 2)) {
                                    getView().showLoadFailed();
                                    getView().showMessage(error);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Refresh counterpart of dispatchLoad for currentType. The refresh variants keep the old rows
     * on screen and replace them only when a reply arrives, and they end with finishRefresh rather
     * than finishLoading. Used by reloadWithFilter and loadVisitList as well as through the
     * presenter interface.
     */
    @Override
    public void reloadCurrent() {
        switch (currentType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                refreshPage(currentType, filter);
                break;
            case 4:
                refreshByEmpCode(currentType, filter.getType());
                break;
            case 5:
                refreshByLocation(currentType, filter.getType());
                break;
            default:
                break;
        }
    }

    /**
     * Restarts paging at page 1 of 50 with the given query. Refresh is disabled until the reply,
     * and both callbacks enable it again and call finishRefresh, so a failure does not leave
     * refresh switched off. On failure the previous rows stay and only the message is shown,
     * unless the error is 520.
     */
    private synchronized void refreshPage(final CustomerSortType sortType,
            final CustomerQuery query) {
        getView().setRefreshEnabled(false);
        pageIndex = 1;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pageSize = offsetForPage(0);
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(),
                        query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                            public void onSuccess(@NonNull final CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> records = result.getRecords();
                                final List<Customer> topList = result.getTopList();
                                final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                final List<Customer> merged = mergeTopAndRecords(records, topList);
                                postToMain(new Runnable() {
                                    public void run() {
                                        resolveLoadResult(ITEM_INDEX_SORT_DEFAULT);
                                        // Cleared only now, on success, so a failed refresh keeps
                                        // the old list on screen.
                                        customers.clear();
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers,
                                                    new CollectionUtils.KeyExtractor<Customer, String>() {
                                                        public String getKey(Customer entity) {
                                                            return entity.getCode();
                                                        }
                                                    });
                                        }
                                        applySelectionState(customers);
                                        getView().setRefreshEnabled(true);
                                        getView().finishRefresh();
                                        getView().setHasMore(more);
                                        getView().setRecordCount(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            public void onFailure(final int errorCode, final String error) {
                                postToMain(new Runnable() {
                                    public void run() {
                                        getView().setRefreshEnabled(true);
                                        getView().finishRefresh();
                                        if (!updateLoadState(errorCode, ITEM_INDEX_SORT_DEFAULT)) {
                                            getView().showMessage(error);
                                        }
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Fetches the full employee list again; hasMore is turned off because the reply is not paged.
     * View types come from currentType rather than the sortType argument, and reloadCurrent passes
     * currentType, so the two agree. Refresh is enabled again in both callbacks.
     */
    private synchronized void refreshByEmpCode(final CustomerSortType sortType, final int dbType) {
        pageIndex = 1;
        getView().setHasMore(false);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCustomersByEmployee(UserInfo.getUserInfo().getEmpCode(), String.valueOf(dbType), new DataCallback<CustomerListResult2>() {
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = null;
                        if (result != null) {
                            records = result.getRecords();
                            if (!CollectionUtils.isEmpty(records)) {
                                assignViewTypes(records, currentType);
                            }
                        }
                        final List<Customer> list = records;
                        postToMain(new Runnable() {
                            public void run() {
                                resolveLoadResult(2);
                                // Emptied just before the new rows are added, so the list is
                                // replaced rather than extended.
                                customers.clear();
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor<Customer, String>() {
                                        public String getKey(Customer entity) {
                                            return entity.getCode();
                                        }
                                    });
                                }
                                applySelectionState(customers);
                                getView().setRefreshEnabled(true);
                                getView().finishRefresh();
                                getView().updateHeader();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    public void onFailure(final int errorCode, final String error) {
                        postToMain(new Runnable() {
                            public void run() {
                                getView().setRefreshEnabled(true);
                                getView().finishRefresh();
                                if (!updateLoadState(errorCode, 2)) {
                                    getView().showMessage(error);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Same nearby fetch as loadByLocation, but the old rows stay until a reply arrives and then
     * are replaced. hasMore is cleared up front and set again from the reply size, using the
     * stored pageSize. Both the location failure and the request failure enable refresh again and
     * call finishRefresh.
     */
    private synchronized void refreshByLocation(final CustomerSortType sortType, final int filterType) {
        getView().setRefreshEnabled(false);
        getView().setHasMore(false);
        pageIndex = 1;
        locationService.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(point.getLatitude(), point.getLongitude(), 3.0F,
                                pageIndex, pageSize,
                                filterType, new DataCallback<NearbyCustomerResult>() {
                                    public void onSuccess(final NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> records = null;
                                        if (result != null) {
                                            records = result.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                calculateDistances(records, point);
                                                sortRecords(records, sortType);
                                                assignViewTypes(records, sortType);
                                            }
                                        }
                                        final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> list = records;
                                        postToMain(new Runnable() {
                                            public void run() {
                                                resolveLoadResult(ITEM_INDEX_GROUP_DEFAULT);
                                                customers.clear();
                                                if (!CollectionUtils.isEmpty(list)) {
                                                    customers.addAll(list);
                                                }
                                                applySelectionState(customers);
                                                getView().setRefreshEnabled(true);
                                                getView().setHasMore(more);
                                                getView().finishRefresh();
                                                getView().updateHeader();
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    public void onFailure(final int errorCode, final String error) {
                                        postToMain(new Runnable() {
                                            public void run() {
                                                getView().setRefreshEnabled(true);
                                                getView().finishRefresh();
                                                if (!updateLoadState(errorCode, ITEM_INDEX_GROUP_DEFAULT)) {
                                                    getView().showMessage(error);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String error) {
                postToMain(new Runnable() {
                    public void run() {
                        getView().setRefreshEnabled(true);
                        getView().finishRefresh();
                        getView().showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * Appends the next page for currentType. The loading flag drops calls made while a load-more
     * is still in flight; each branch clears it in its success and failure callbacks on the main
     * thread.
     */
    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        switch (currentType.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
                refreshPageFiltered(currentType, filter);
                break;
            case 4:
                loadMoreByEmpCode(currentType, filter.getType());
                break;
            case 5:
                loadMoreByLocation(currentType, filter.getType());
                break;
            default:
                break;
        }

    }

    /**
     * Requests the page at pageIndex with the stored pageSize and the given query, and appends it.
     * No pinned list is passed to the merge, so topCodes is emptied and the merge marks none of
     * these rows as top. Rows already shown are removed by the distinct-by-code step. Failures
     * show the failure view as well as the message, like the first load.
     */
    private synchronized void refreshPageFiltered(final CustomerSortType sortType, final CustomerQuery query) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCustomers(pageIndex, pageSize, sortType.getSortType(),
                        query.toJSONObject(), new CustomerDataSource.CustomerDataCallback() {
                            public void onSuccess(@NonNull final CustomerPageResult result) {
                                pageIndex++;
                                final List<Customer> records = result.getRecords();
                                final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                // With a null pinned list and no filter, the merge sorts nothing
                                // and appends the page records in server order.
                                final List<Customer> merged = mergeTopAndRecords(records, null);
                                postToMain(new Runnable() {
                                    public void run() {
                                        resolveLoadResult(ITEM_INDEX_SORT_DEFAULT);
                                        if (!CollectionUtils.isEmpty(merged)) {
                                            customers.addAll(merged);
                                            customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor<Customer, String>() {
                                                public String getKey(Customer entity) {
                                                    return entity.getCode();
                                                }
                                            });
                                        }
                                        // Cleared before the list is shown, so a scroll that
                                        // reaches the end again can request the following page.
                                        loading = false;
                                        applySelectionState(customers);
                                        getView().finishLoadMore();
                                        getView().setHasMore(more);
                                        getView().setRecordCount(result.getRecordCount());
                                        getView().showCustomers(customers);
                                    }
                                });
                            }

                            public void onFailure(final int errorCode, final String error) {
                                postToMain(new Runnable() {
                                    public void run() {
                                        loading = false;
                                        getView().finishLoadMore();
                                        if (!updateLoadState(errorCode, ITEM_INDEX_SORT_DEFAULT)) {
                                            getView().showMessage(error);
                                            getView().showLoadFailed();
                                        }
                                    }
                                });
                            }
                        });
            }
        });

    }

    /**
     * Asks for a fresh location for each extra page, so distances within one list can be measured
     * from different points. Appended rows are deduplicated by code, unlike the first location
     * page. On either failure hasMore is turned off until a later load sets it again.
     */
    private synchronized void loadMoreByLocation(final CustomerSortType sortType, final int filterType) {
        locationService.requestLocation(new LocationListener() {
            @Override
            public void onLocated(final LocationPoint point) {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadNearbyCustomers(point.getLatitude(), point.getLongitude(), 3.0F,
                                pageIndex, pageSize,
                                filterType, new DataCallback<NearbyCustomerResult>() {
                                    public void onSuccess(final NearbyCustomerResult result) {
                                        pageIndex++;
                                        List<Customer> records = null;
                                        if (result != null) {
                                            records = result.getRecords();
                                            if (!CollectionUtils.isEmpty(records)) {
                                                calculateDistances(records, point);
                                                sortRecords(records, sortType);
                                                assignViewTypes(records, sortType);
                                            }
                                        }
                                        final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                                        final List<Customer> list = records;
                                        postToMain(new Runnable() {
                                            public void run() {
                                                resolveLoadResult(ITEM_INDEX_GROUP_DEFAULT);
                                                if (!CollectionUtils.isEmpty(list)) {
                                                    customers.addAll(list);
                                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor<Customer, String>() {
                                                        public String getKey(Customer entity) {
                                                            return entity.getCode();
                                                        }
                                                    });
                                                }
                                                applySelectionState(customers);
                                                loading = false;
                                                getView().setHasMore(more);
                                                getView().finishLoadMore();
                                                getView().updateHeader();
                                                getView().showCustomers(customers);
                                            }
                                        });
                                    }

                                    public void onFailure(final int errorCode, final String error) {
                                        postToMain(new Runnable() {
                                            public void run() {
                                                loading = false;
                                                getView().setHasMore(false);
                                                getView().finishLoadMore();
                                                if (!updateLoadState(errorCode, ITEM_INDEX_GROUP_DEFAULT)) {
                                                    getView().showMessage(error);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String error) {
                postToMain(new Runnable() {
                    public void run() {
                        loading = false;
                        getView().setHasMore(false);
                        getView().finishLoadMore();
                        getView().showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * The employee request carries no page index, so it returns the same complete list, which is
     * appended. The distinct-by-code step then removes rows already shown. more is true when the
     * reply has at least pageSize rows.
     */
    private synchronized void loadMoreByEmpCode(final CustomerSortType sortType, final int dbType) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadCustomersByEmployee(UserInfo.getUserInfo().getEmpCode(), String.valueOf(dbType), new DataCallback<CustomerListResult2>() {
                    public void onSuccess(CustomerListResult2 result) {
                        pageIndex++;
                        List<Customer> records = null;
                        if (result != null) {
                            records = result.getRecords();
                            if (!CollectionUtils.isEmpty(records)) {
                                assignViewTypes(records, sortType);
                            }
                        }
                        final boolean more = CollectionUtils.sizeOf(records) >= pageSize;
                        final List<Customer> list = records;
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                resolveLoadResult(2);
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                    customers = CollectionUtils.distinct(customers, new CollectionUtils.KeyExtractor<Customer, String>() {
                                        public String getKey(Customer entity) {
                                            return entity.getCode();
                                        }
                                    });
                                }
                                applySelectionState(customers);
                                loading = false;
                                getView().setHasMore(more);
                                getView().finishLoadMore();
                                getView().updateHeader();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    public void onFailure(final int errorCode, final String error) {
                        postToMain(new Runnable() {
                            public void run() {
                                loading = false;
                                getView().setHasMore(false);
                                getView().finishLoadMore();
                                if (!updateLoadState(errorCode, 2)) {
                                    getView().showMessage(error);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Sets each non-null customer's selected flag to whether its code is in selectedCodes,
     * overwriting flags on rows already shown; a null list or null entries are skipped.
     */
    private void applySelectionState(List<Customer> merged) {
        if (null != merged)
            for (Customer customer: merged) {
                if (null != customer)
                    customer.setSelected(selectedCodes.contains(customer.getCode()));
            }
    }

    /**
     * Saves selectedVisits as they stand when the worker task runs. Success tells the view through
     * onSubmitted, and failure shows the returned message, both on the main thread.
     */
    @Override
    public void submitSelection() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitSource.saveVisitCustomers(selectedVisits, new Refreshable() {
                    @Override
                    public void refresh() {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().onSubmitted();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                getView().showMessage(s);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Handles a tap on the sort tab. Coming from the group tab, the group item is unhighlighted
     * and the sort tab is restored with the remembered sort item index. The status then steps:
     * INIT loads the last chosen sort type, EXPANDED opens the sort list and EXPANDED_ITEMS closes
     * it. Example: from a group view one tap reloads by defaultType, a second opens the list, and
     * a third closes it.
     */
    @Override
    public void toggleSortGroup() {
        if (listStatus.getGroupIndex() != ITEM_INDEX_SORT_DEFAULT) {
            getView().setGroupSelected(listStatus.getItemIndex(), false);
            getView().setSortTabSelected(true);
            listStatus.setGroupIndex(ITEM_INDEX_SORT_DEFAULT);
            listStatus.setItemIndex(listStatus.getSortGroupItemIndex());
        }
        //排序和分组相关的状态变化
        switch (listStatus.getSortGroupStatus()) {
            case SORT_GROUP_STATUS_INIT:
                listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED);
                // defaultType holds the sort last picked in selectSortType, so leaving a group
                // restores that choice.
                currentType = defaultType;
                getView().setFilterActive(filter.hasFilter());
                dispatchLoad(currentType, filter);
                break;
            case SORT_GROUP_STATUS_EXPANDED:
                //打开排序列表
                listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED_ITEMS);
                getView().showSortList();
                break;
            case SORT_GROUP_STATUS_EXPANDED_ITEMS:
                //收起排序列表
                listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED);
                getView().hideSortList();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to group item index. From the sort tab it unhighlights the tab or closes its open
     * list, sets the status to INIT so that the next sort-tab tap reloads the sort view, and
     * clears the filter indicator. From another group it unhighlights the old item instead. The
     * load then uses groupTypes.get(index), which throws IndexOutOfBoundsException for an index
     * outside the list.
     */
    @Override
    public void selectGroup(int index) {
        if (listStatus.getGroupIndex() == ITEM_INDEX_SORT_DEFAULT) {
            //收起
            switch (listStatus.getSortGroupStatus()) {
                case SORT_GROUP_STATUS_EXPANDED:
                    getView().setSortTabSelected(false);
                    break;
                case SORT_GROUP_STATUS_EXPANDED_ITEMS:
                    getView().hideSortList();
                    break;
                default:
                    break;
            }
            //重置为分组状态
            listStatus.setSortGroupStatus(SORT_GROUP_STATUS_INIT);
            getView().setFilterActive(false);
        } else if (listStatus.getGroupIndex() == ITEM_INDEX_GROUP_DEFAULT) {
            getView().setGroupSelected(listStatus.getItemIndex(), false);
        }
        getView().setSortTabSelected(false);
        getView().setGroupSelected(index, true);
        listStatus.setItemIndex(index);
        listStatus.setGroupIndex(ITEM_INDEX_GROUP_DEFAULT);
        // Group types are looked up by plain index, while selectSortType looks sort types up
        // through getSafely.
        currentType = groupTypes.get(index);
        getView().updateHeader();
        dispatchLoad(currentType, filter);
    }

    /**
     * Acts only while the sort list is open. A different index updates itemIndex, the remembered
     * sort index, currentType, defaultType and the title, and CheckUtil.check runs on the
     * looked-up type first. Whether the index changed or not, the list closes and a first-page
     * load runs, so tapping the current sort also reloads.
     */
    @Override
    public void selectSortType(int index) {
        if (listStatus.getSortGroupStatus() == SORT_GROUP_STATUS_EXPANDED_ITEMS) {
            if (listStatus.getItemIndex() != index) {
                listStatus.setItemIndex(index);
                listStatus.setSortGroupItemIndex(index);
                currentType = CollectionUtils.getSafely(sortTypes, index);
                CheckUtil.check(currentType);
                //设置默认的排序
                defaultType = currentType;
                getView().setSortTitle((currentType.getText()));
                getView().setSortIndex(index);
            }
            listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED);
            getView().hideSortList();
            dispatchLoad(currentType, filter);
        }
    }

    @Override
    public void cancelSortGroup() {
        // Closes the sort list without reloading; does nothing while the list is closed.
        if (listStatus.getSortGroupStatus() == SORT_GROUP_STATUS_EXPANDED_ITEMS) {
            listStatus.setSortGroupStatus(SORT_GROUP_STATUS_EXPANDED);
            getView().hideSortList();
        }
    }

    @Override
    public void hideSortMenu() {
        getView().setMenuVisible(false);
    }

    @Override
    public void hideFilterMenu() {
        // Same effect as hideSortMenu: the view has a single menu visibility switch.
        getView().setMenuVisible(false);
    }

    @Override
    public void showFilterMenu() {
        getView().setMenuVisible(true);
    }

    /**
     * Flips the selection of the row at position id in customers, with id cast to int. Selecting
     * adds the code and a new VisitCustomer2 built from the customer, then calls onSelected.
     * Deselecting looks up the stored visit by code, removes both entries and calls onDeselected.
     * If no stored visit matches, the method returns before redrawing.
     */
    @Override
    public void toggleSelect(long id) {
        // A null result from the lookup makes the whole call do nothing.
        Customer customer = CollectionUtils.getSafely(this.customers, (int) id);
        if (null != customer) {
            boolean selected = !customer.isSelected();
            customer.setSelected(selected);
            final String code = customer.getCode();
            if (selected) {
                final VisitCustomer2 visitCustomer = new VisitCustomer2(customer);
                selectedCodes.add(code);
                selectedVisits.add(visitCustomer);
                if (null != selectListener)
                    selectListener.onSelected(visitCustomer);
            } else {
                VisitCustomer2 c = CollectionUtils.find(selectedVisits, new CollectionUtils.ItemMatcher<VisitCustomer2>() {
                    @Override
                    public boolean matches(int itemIndex, VisitCustomer2 item) {
                        return code.equals(item.getCode());
                    }
                });
                if (null == c)
                    return;
                selectedCodes.remove(code);
                selectedVisits.remove(c);
                if (null != selectListener)
                    selectListener.onDeselected(c);

            }
            getView().showCustomers(customers);
        }
    }

    @Override
    public void onSearchText(String text) {

    }

    @Override
    public void showLoading() {
        getView().setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        getView().setLoadingVisible(false);
    }

    @Override
    public void showEmptyView() {
        getView().showEmptyView();
    }

    /**
     * 合并置顶客户和分页后的客户列表
     */
    private List<Customer> mergeTopAndRecords(List<Customer> records, List<Customer> topRecords) {
        List<Customer> merged = new ArrayList<>();
        // With an active filter, the page records are kept as the server ordered them; pinning,
        // sorting and view types are all skipped.
        if (filter.hasFilter()) {
            if (!CollectionUtils.isEmpty(records)) {
                merged.addAll(records);
            }
        }
        else {
            // Rebuilt on every unfiltered merge, so after a merge with no pinned list it is empty.
            topCodes.clear();
            if (!CollectionUtils.isEmpty(topRecords)) {
                topCodes.addAll(CollectionUtils.collectKeys(topRecords,
                        new CollectionUtils.KeyExtractor<Customer, String>() {
                            public String getKey(Customer customer) {
                                return customer.getCode();
                            }
                        }));
                merged.addAll(topRecords);
                // Only pinned rows are in merged at this point, so every one of them is marked
                // top.
                CollectionUtils.forEach(merged,
                        new CollectionUtils.ItemOperator<Customer>() {
                            public void operate(Customer customer,
                                    int itemIndx) {
                                if (topCodes.contains(customer.getCode())) {
                                    customer.setTop(true);
                                }
                            }
                        });
            }
            if (!CollectionUtils.isEmpty(merged)) {
                // Sorts just the pinned block, before any page record is appended.
                sortRecords(merged, currentType);
            }
            // Copy of topCodes for excludeKeys. Example: pinned A and B with records B, C and D
            // gives the sorted A and B followed by C and D, so B appears once.
            Set<String> tmpSet = new HashSet<String>();
            tmpSet.addAll(topCodes);
            merged.addAll(CollectionUtils.excludeKeys(records, tmpSet,
                    new CollectionUtils.KeyExtractor<Customer, String>() {
                        public String getKey(Customer customer) {
                            return customer.getCode();
                        }
                    }));
            // View types follow currentType for pinned rows and page rows alike.
            assignViewTypes(merged, currentType);
        }
        return merged;
    }

    /**
     * 拜访中的客户优先，其次是置顶客户，其余按排序类型比较
     */
    private void sortRecords(List<Customer> merged, final CustomerSortType sort) {
        // Sorts in place. Nulls go last, visiting customers come before others, pinned before
        // unpinned, and then the type-specific chain below decides.
        Collections.sort(merged, new Comparator<Customer>() {
            public int compare(Customer lhs, Customer rhs) {
                return compareCustomers(lhs, rhs);
            }

            public int compareCustomers(Customer lhs, Customer rhs) {
                if (lhs == rhs) {
                    return 0;
                } else if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                }
                if (lhs.isVisiting() && !rhs.isVisiting()) {
                    return -1;
                } else if (!lhs.isVisiting() && rhs.isVisiting()) {
                    return 1;
                }
                if (lhs.isTop() && !rhs.isTop()) {
                    return -1;
                } else if (!lhs.isTop() && rhs.isTop()) {
                    return 1;
                }
                String lhsPy = lhs.getName_py(), rhsPy = rhs.getName_py();
                // Creation times are parsed with a fallback of 0L, which places such rows last in
                // the newest-first creation step.
                long lhsCt =
                        NumberUtils.toLong(lhs.getCreateon(), 0L), rhsCt =
                        NumberUtils.toLong(rhs.getCreateon(), 0L);
                // Cases fall through on ties. Code 1 sorts by latest dynamic time newest first,
                // then follow time ascending, then pinyin name, then creation time newest first.
                // Code 3 skips the follow-time step and starts at the pinyin name. Code 0 uses
                // pinyin and then creation time, and code 2 creation time only. Code 5 sorts by
                // distance ascending. Code 4 and any other code leave ties equal.
                switch (sort.getCode()) {
                    case 1:
                        long lhsLu =
                                NumberUtils.toLong(lhs.getLatestDynamicTime(),
                                        0L), rhsLu =
                                NumberUtils.toLong(rhs.getLatestDynamicTime(), 0L);
                        if (lhsLu != rhsLu) {
                            // Reversed arguments put larger times first: lhs 300 and rhs 100
                            // compare 100 with 300, a negative result, so lhs goes ahead.
                            return Long.compare(rhsLu, lhsLu);
                        }
                        //no break, pass-through
                    case 3:
                        // Only code 1, arriving by fall-through, compares follow times here.
                        if (sort.getCode() != 3) {
                            long lhsFt =
                                    NumberUtils.toLong(lhs.getLatestFollowTime(), 0L), rhsFt =
                                    NumberUtils.toLong(rhs.getLatestFollowTime(), 0L);
                            if (lhsFt != rhsFt) {
                                // Natural order, so the smaller follow time comes first: lhs 100
                                // and rhs 200 give a negative result.
                                return Long.compare(lhsFt, rhsFt);
                            }
                        }
                        //no break, pass-through
                    case 0:
                        // A missing pinyin name sorts after any present one; two missing names
                        // fall through to creation time.
                        if (lhsPy == null && rhsPy != null) {
                            return 1;
                        } else if (lhsPy != null && rhsPy == null) {
                            return -1;
                        } else if (lhsPy != null
                                && !lhsPy.equals(rhsPy)) {
                            // String.compareTo orders by UTF-16 code units, so upper-case letters
                            // sort before lower-case ones.
                            return lhsPy.compareTo(rhsPy);
                        }
                        //no break, pass-through
                    case 2:
                        // Newer comes first. Creation times 200 on lhs and 100 on rhs compare 100
                        // against 200, a negative result, so lhs sorts ahead.
                        return Long.compare(rhsCt, lhsCt);
                    // Nearer first: distances 120 and 300 give -180, which places the 120 row
                    // ahead.
                    case 5:
                        return lhs.getDistance() - rhs.getDistance();
                    default:
                }
                return 0;
            }
        });
    }

    /**
     * Sets each row's view type to the sort code for codes 0 to 5; any other code leaves the view
     * types untouched.
     */
    private void assignViewTypes(List<Customer> merged, final CustomerSortType sort) {
        CollectionUtils.forEach(merged, new CollectionUtils.ItemOperator<Customer>() {
            public void operate(Customer customer, int itemIndx) {
                switch (sort.getCode()) {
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
     * Has each customer compute its distance from center, which the code-5 branch of sortRecords
     * then reads.
     */
    private void calculateDistances(List<Customer> merged, final LocationPoint center) {
        CollectionUtils.forEach(merged, new CollectionUtils.ItemOperator<Customer>() {
            public void operate(Customer customer, int itemIndx) {
                customer.calculateDistance(center.getLatitude(),
                        center.getLongitude());
            }
        });
    }

    /**
     * Request code 200 means the filter screen confirmed and is passed on to the view. Any other
     * code fetches the stored selection again, which reloads the list only if the selected codes
     * changed.
     */
    @Override
    public void onFilterResult(int requestCode, Intent data) {
        if (requestCode == 200) {
            getView().onFilterConfirmed();
        } else {
            loadVisitList();
        }
    }

    /**
     * Reads the checkbox as it stands at the call. Checked deselects every shown customer,
     * removing each stored visit found by code and calling onDeselected. Unchecked selects every
     * shown customer, adding a new VisitCustomer2 for each and calling onSelected. Only rows in
     * the current list are affected.
     */
    @Override
    public void toggleAll(CheckBox fcb) {
        if (fcb.isChecked()) {
            for (final Customer customer: customers) {
                final String code = customer.getCode();
                customer.setSelected(false);
                VisitCustomer2 c = CollectionUtils.find(selectedVisits, new CollectionUtils.ItemMatcher<VisitCustomer2>() {
                    @Override
                    public boolean matches(int itemIndex, VisitCustomer2 item) {
                        return code.equals(item.getCode());
                    }
                });
                // A shown customer with no stored visit is only unflagged, with no listener call.
                if (null == c)
                    continue;
                selectedCodes.remove(code);
                selectedVisits.remove(c);
                if (null != selectListener)
                    selectListener.onDeselected(c);
            }
        } else {
            for (Customer customer: customers) {
                customer.setSelected(true);
                final VisitCustomer2 visitCustomer = new VisitCustomer2(customer);
                selectedCodes.add(customer.getCode());
                selectedVisits.add(visitCustomer);
                if (null != selectListener)
                    selectListener.onSelected(visitCustomer);
            }
        }
        getView().showCustomers(customers);
    }

    /**
     * Success path of updateLoadState: passing 200 clears the limited flag of the tagged path and
     * always returns false.
     */
    private boolean resolveLoadResult(int type) {
        return updateLoadState(200, type);
    }

    // 错误码520时记录到对应的加载状态，并广播客户列表的服务状态
    private boolean updateLoadState(int errorType, int type) {
        // Only 520 counts as limited. The type tag picks the flag: 0 sets expanded, which
        // chooseArea checks, 1 sets itemsDirty and 2 sets hasPending, and other tags change no
        // flag. Example: a 520 on a paged load sets expanded and setLimited(true), posts
        // M_CUSTOMER_LIST with -902, and returns true so the caller skips its own error message.
        boolean shouldLoadPending = false;
        if (errorType == 520) {
            shouldLoadPending = true;
        }

        if (type == ITEM_INDEX_SORT_DEFAULT) {
            listStatus.setExpanded(shouldLoadPending);
        } else if (type == ITEM_INDEX_GROUP_DEFAULT) {
            listStatus.setItemsDirty(shouldLoadPending);
        } else {
            if (type == ITEM_INDEX_SORT_DEFAULT + SORTS_AND_GROUP_COUNT) {
                listStatus.setHasPending(shouldLoadPending);
            }
        }
        getView().setLimited(shouldLoadPending);
        // M_CUSTOMER_LIST_MY is posted on success and on failure alike, but only for filter type
        // 0, carrying 200 or -902.
        if (filter.getType() == 0) {
            int statusCode = 200;
            if (shouldLoadPending)
                statusCode = -902;
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", statusCode));
        }
        // M_CUSTOMER_LIST is posted only in the limited case, never with a success code.
        if (shouldLoadPending) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }

        return shouldLoadPending;
    }

    /**
     * Mutable tab state. groupIndex is 0 for the sort tab and 1 for the group tab, and itemIndex
     * is the highlighted item in that tab. sortGroupItemIndex remembers the chosen sort item, and
     * sortGroupStatus records the drop-down state. The three boolean flags are the limited flags
     * written by updateLoadState.
     */
    public static class CustomerListStatus {

        private int groupIndex;
        private int sortGroupStatus;
        private int itemIndex;
        private int sortGroupItemIndex;
        private boolean expanded;
        private boolean itemsDirty;
        private boolean hasPending;

        /**
         * Starts on the sort tab in EXPANDED state, with itemIndex as both the highlighted and the
         * remembered sort item.
         */
        public CustomerListStatus(int itemIndex) {
            this(0, itemIndex, SORT_GROUP_STATUS_EXPANDED);
        }

        /**
         * sortGroupItemIndex is copied from itemIndex only when starting on the sort tab;
         * otherwise it stays at 0.
         */
        public CustomerListStatus(int groupIndex, int itemIndex,
                int sortGroupStatus) {
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;
            this.sortGroupStatus = sortGroupStatus;
            if (groupIndex == 0) {
                sortGroupItemIndex = itemIndex;
            }
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getSortGroupStatus() {
            return sortGroupStatus;
        }

        public void setSortGroupStatus(int sortGroupStatus) {
            this.sortGroupStatus = sortGroupStatus;
        }

        public int getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }

        public int getSortGroupItemIndex() {
            return sortGroupItemIndex;
        }

        public void setSortGroupItemIndex(int sortGroupItemIndex) {
            this.sortGroupItemIndex = sortGroupItemIndex;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setItemsDirty(boolean itemsDirty) {
            this.itemsDirty = itemsDirty;
        }

        public void setHasPending(boolean hasPending) {
            this.hasPending = hasPending;
        }

        /**
         * Source-retention annotation with no members; the compiler discards it, so it has no
         * effect at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public static @interface ItemStatus {}

        /**
         * Includes the tab and item fields but not the three limited flags.
         */
        @Override
        public String toString() {
            return "CustomerListStatus{" +
                    "sortGroupStatus=" + sortGroupStatus +
                    ", groupIndex=" + groupIndex +
                    ", itemIndex=" + itemIndex +
                    ", sortGroupItemIndex=" + sortGroupItemIndex +
                    '}';
        }
    }
}
