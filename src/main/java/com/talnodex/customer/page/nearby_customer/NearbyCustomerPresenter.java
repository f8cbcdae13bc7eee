/*
 * Drives a paged list of customers near a point for a list view. A load either first gets the
 * device location on a pool thread, converted to WGS84, or uses the coordinates given to the
 * constructor. It then asks the repository for page 1, filters and prepares the records on the
 * background thread, and posts the view update to the main thread. Refresh and reload repeat the
 * page-1 request and replace the list, while loadMore appends the next page. Every finished
 * request also reports server state to the view and over EventBus.
 */
package com.talnodex.customer.page.nearby_customer;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.util.CustomerKeyBuilder;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.entity.Address;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.service.GeocodeCallback;
import com.talnodex.lib_map.service.LocationService;
import com.talnodex.map.config.MapConfig;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

class NearbyCustomerPresenter extends BasePresenter<CustomerListContract.View> implements CustomerListContract.Presenter {

    private final CustomerRepository dataSource;
    /**
     * Backing list handed to the view by showCustomers. It is cleared and extended only inside
     * runnables posted to the main thread, and onItemClick indexes into it, so positions follow
     * the last list shown.
     */
    private final List<Customer> customers;
    private final LocationService locator;
    /**
     * Coordinates sent with every request. They start from the constructor and are overwritten
     * with the WGS84 fix when locating succeeds. The constructor takes latitude before longitude,
     * while loadNearby takes longitude first.
     */
    private double longitude;
    private double latitude;
    /**
     * Next page to request in loadMore. Each page-1 load sets it to 2 and each successful loadMore
     * adds one, so a failed loadMore asks for the same page again.
     */
    private int pageNumber;
    private int pageSize;
    /**
     * True while a location fix is still needed. loadData checks it, and only a successful fix
     * clears it, so a retry after a failed fix locates again.
     */
    private boolean locating;
    /**
     * Code of one customer to leave out of every page. An empty or null code keeps all non-null
     * records.
     */
    private final String excludeCode;

    private final int listType;
    /**
     * Set once from the initial locating flag and never changed, so it keeps choosing how items
     * open even after locating clears.
     */
    private boolean addressMode;

    /**
     * Attaches the view first so that later getView calls reach it. No request starts here; the
     * caller must call loadData.
     */
    NearbyCustomerPresenter(CustomerListContract.View view, String excludeCode, double latitude, double longitude, boolean locating, int listType) {
        attach(view);
        this.excludeCode = excludeCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locating = locating;
        this.addressMode = locating;
        this.listType = listType;
        this.dataSource = new CustomerRepository();
        this.pageNumber = 0;
        this.pageSize = 30;
        this.customers = new ArrayList<>();
        this.locator = new LocationService(SOSApplication.getAppContext(), MapConfig.getConfig());
    }

    @Override
    public void loadData() {
        // Branches on the current flag, so onRetry after a successful fix goes straight to
        // loadCustomers with the stored coordinates.
        if (locating) {
            locateAndLoad();
        } else {
            loadCustomers();
        }
    }

    private void locateAndLoad() {
        getView().showLoading();
        // locate is started from a pool thread and its callbacks may arrive on any thread, so
        // every view call below is wrapped in postToMainThread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                locator.locate(new GeocodeCallback<Address>() {
                    @Override
                    public void onSuccess(Address address) {
                        // Converted to WGS84 before storing, so the requests always send
                        // coordinates in that system.
                        MapPoint point = address.getMapPoint().as(CoordinateSystem.WGS84);
                        latitude = point.getLatitude();
                        longitude = point.getLongitude();
                        locating = false;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // loadCustomers calls showLoading again, so the indicator is
                                // hidden and shown once more between the fix and the list request.
                                loadCustomers();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // locating stays true here, so a retry from the error page repeats
                                // the location step.
                                getView().showErrorPage();
                                getView().showError(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void loadCustomers() {
        getView().showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Always page 1; the other arguments are the same in all four requests.
                dataSource.loadNearby(longitude, latitude, 3.0F, 1, pageSize, listType, new DataCallback<NearbyCustomerResult>() {
                    @Override
                    public void onSuccess(NearbyCustomerResult result) {
                        // Set to 2 so that the first loadMore asks for the page after this one.
                        pageNumber = 2;
                        // Null entries are already dropped here; the isEmpty checks below guard an
                        // empty result.
                        final List<Customer> list = filterByCode(excludeCode, result.getRecords());
                        if (!CollectionUtils.isEmpty(list)) {
                            CustomerKeyBuilder.fillDistance(list, latitude, longitude);
                            CustomerKeyBuilder.fillKeys(list);
                        }
                        // Counted on the raw records before filtering, so dropping the excluded
                        // customer does not end paging. With pageSize 30 and 30 records of which
                        // one matches excludeCode, 29 are shown and hasMore stays true.
                        final boolean hasMore = CollectionUtils.size(result.getRecords()) >= pageSize;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared on the main thread just before the new page is added, so
                                // the view never sees a half-replaced list.
                                customers.clear();
                                // Clears the server-error state after any successful response; the
                                // returned flag is not used.
                                reportSuccess();
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                }
                                getView().hideLoading();
                                getView().setHasMore(hasMore);
                                getView().showCustomers(customers);
                            }
                        });

                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                // For code 520 the server-error state takes the place of the error
                                // page and message; any other code shows both.
                                if (!handleServerError(code)) {
                                    getView().showErrorPage();
                                    getView().showError(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same page-1 request as loadCustomers but without showLoading, for a refresh the view already
     * shows. It ends with hideRefreshing instead of hideLoading and does not look at the locating
     * flag.
     */
    @Override
    public void refresh() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadNearby(longitude, latitude, 3.0F, 1, pageSize, listType, new DataCallback<NearbyCustomerResult>() {
                    @Override
                    public void onSuccess(NearbyCustomerResult result) {
                        pageNumber = 2;
                        final List<Customer> list = filterByCode(excludeCode, result.getRecords());
                        if (!CollectionUtils.isEmpty(list)) {
                            CustomerKeyBuilder.fillDistance(list, latitude, longitude);
                            CustomerKeyBuilder.fillKeys(list);
                        }
                        final boolean hasMore = CollectionUtils.size(result.getRecords()) >= pageSize;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                reportSuccess();
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                }
                                getView().hideRefreshing();
                                getView().setHasMore(hasMore);
                                getView().showCustomers(customers);
                            }
                        });

                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideRefreshing();
                                if (!handleServerError(code)) {
                                    getView().showErrorPage();
                                    getView().showError(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Requests the stored pageNumber and appends the filtered records after those already shown
     * instead of replacing them.
     */
    @Override
    public void loadMore() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadNearby(longitude, latitude, 3.0F, pageNumber, pageSize, listType, new DataCallback<NearbyCustomerResult>() {
                    @Override
                    public void onSuccess(NearbyCustomerResult result) {
                        // Advanced only on success. After a page-1 load pageNumber is 2, so this
                        // request asks for page 2 and leaves it at 3.
                        pageNumber++;
                        final List<Customer> list = filterByCode(excludeCode, result.getRecords());
                        if (!CollectionUtils.isEmpty(list)) {
                            CustomerKeyBuilder.fillDistance(list, latitude, longitude);
                            CustomerKeyBuilder.fillKeys(list);
                        }
                        final boolean hasMore = CollectionUtils.size(result.getRecords()) >= pageSize;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                reportSuccess();
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                }
                                getView().setHasMore(hasMore);
                                getView().hideLoadMore();
                                getView().showCustomers(customers);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the other loads, a failure here keeps the shown list and
                                // shows only the message, no error page.
                                getView().hideLoadMore();
                                if (!handleServerError(code)) {
                                    getView().showError(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Turns the refreshing indicator on itself, then repeats the page-1 request and replaces the
     * list. setRefreshing(false) ends it on both paths.
     */
    @Override
    public void reload() {
        getView().setRefreshing(true);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.loadNearby(longitude, latitude, 3.0F, 1, pageSize, listType, new DataCallback<NearbyCustomerResult>() {
                    @Override
                    public void onSuccess(NearbyCustomerResult result) {
                        pageNumber = 2;
                        final List<Customer> list = filterByCode(excludeCode, result.getRecords());
                        if (!CollectionUtils.isEmpty(list)) {
                            CustomerKeyBuilder.fillDistance(list, latitude, longitude);
                            CustomerKeyBuilder.fillKeys(list);
                        }
                        final boolean hasMore = CollectionUtils.size(result.getRecords()) >= pageSize;
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                reportSuccess();
                                if (!CollectionUtils.isEmpty(list)) {
                                    customers.addAll(list);
                                }
                                getView().setRefreshing(false);
                                getView().setHasMore(hasMore);
                                getView().showCustomers(customers);
                            }
                        });

                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().setRefreshing(false);
                                if (!handleServerError(code)) {
                                    getView().showErrorPage();
                                    getView().showError(message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // position must be an index into the list last shown, since the view receives this same
        // list object.
        Customer customer = customers.get(position);
        // In address mode the item opens by a key built from the customer; otherwise it opens by
        // the customer's code.
        if (addressMode) {
            getView().openCustomer(CustomerKeyBuilder.buildKey(customer));
        } else {
            getView().openCustomerByCode(customer.getCode());
        }
    }

    private boolean reportSuccess() {
        return handleServerError(200);
    }

    // Publishes the server state for the customer lists; returns true when the code is 520
    private boolean handleServerError(int code) {
        // Only 520 counts as a server error. Every other code, failure codes included, clears the
        // view's flag.
        boolean serverError = code == 520;
        getView().setServerError(serverError);
        // The list-specific state is posted only for listType 0, with -902 on error or 200
        // otherwise. The general M_CUSTOMER_LIST state is posted only on error and is never
        // cleared here.
        if (listType == 0) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST_MY", serverError ? -902 : 200));
        }
        if (serverError) {
            EventBus.getDefault().post(new ServerStateEvent("M_CUSTOMER_LIST", -902));
        }
        return serverError;
    }

    @Override
    public void onRetry() {
        // Starts over: it locates again if no fix has succeeded yet, and otherwise loads page 1.
        loadData();
    }

    // Drops null entries and the customer with the given code, if a code is set
    private List<Customer> filterByCode(String code, List<Customer> customers) {
        // Without a code only the null entries are dropped, into a new list.
        if (!TextUtils.isEmpty(code)) {
            // Example: with code A, the records [A, null, B] give [B].
            List<Customer> result = new ArrayList<>();
            // A null or empty page gives a new empty list, so callers never get null back.
            if (CollectionUtils.isEmpty(customers)) {
                return result;
            }
            for (Customer customer : customers) {
                if (customer != null && !code.equals(customer.getCode())) {
                    result.add(customer);
                }
            }
            return result;
        }
        // Same copy loop without the code test; a null input also gives an empty list.
        List<Customer> nonNull = new ArrayList<>();
        if (customers != null) {
            for (Customer customer : customers) {
                if (customer != null) {
                    nonNull.add(customer);
                }
            }
        }
        return nonNull;
    }
}
