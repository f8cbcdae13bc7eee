/*
 * Shows the marked customers of one route both as a list and as map markers, keeping one customer
 * focused across the two. loadRoute fetches the route on the cached pool, keeps only marked
 * customers, counts the unmarked ones, focuses the first marked one and publishes everything on
 * the main thread. List positions are encoded as page times customer count plus index, and the
 * field pageSize actually holds the page number decoded by pageOf. Marker taps and page changes
 * both move focus through focusCustomer, which unfocuses the previous customer, focuses the new
 * one and refreshes both markers.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.contract.CustomerContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the route's marked customers and the index of the focused one, and maps between that index
 * and encoded list positions.
 */
public class RouteListPresenter extends BasePresenter<CustomerContract.CustomerListView> implements CustomerContract.Presenter {
    private final String routeId;
    private final String routeKey;
    private final VisitRepository visitRepository;

    /**
     * Holds only marked customers and is replaced on the main thread, so focusIndex and encoded
     * positions are always relative to this filtered list.
     */
    private List<VisitRouteDetail.Customer> customers;

    /**
     * 当前高亮显示的位置，-1 表示不存在
     */
    private int focusIndex;

    /**
     * Holds a page number, not a size: with 4 customers and focus 0, the starting value 1000 makes
     * the first scroll target 1000 * 4 + 0 = 4000.
     */
    private int pageSize;

    public RouteListPresenter(CustomerContract.CustomerListView view, String routeId, String routeKey) {
        attach(view);
        this.routeId = routeId;
        this.routeKey = routeKey;
        this.visitRepository = new VisitRepository();
        this.customers = new ArrayList<>();
        this.focusIndex = -1;
        this.pageSize = 1000;
    }

    @Override
    public void reload() {
        loadRoute();
    }

    private void loadRoute() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.loadRouteDetail(routeId, routeKey, new DataCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        // The visible list and the markers are built from marked customers only.
                        final List<VisitRouteDetail.Customer> loaded = CollectionUtils.filter(detail.getCustomerArray(), new CollectionUtils.ItemFilter<VisitRouteDetail.Customer>() {
                            @Override
                            public boolean isFit(int position, VisitRouteDetail.Customer customer) {
                                return customer.isMark();
                            }
                        });

                        // Focus starts on the first marked customer, or at -1 when no customer is
                        // marked.
                        final int loadedFocus;
                        if (CollectionUtils.size(loaded) > 0) {
                            loadedFocus = 0;
                        } else {
                            loadedFocus = -1;
                        }

                        // Only marked customers get the route's visit order way, because unmarked
                        // ones are only counted.
                        CollectionUtils.forEachWithIndex(loaded,
                                new CollectionUtils.ItemOperator<VisitRouteDetail.Customer>() {
                                    @Override
                                    public void operate(VisitRouteDetail.Customer customer, int index) {
                                        customer.setVisitOrderWay(detail.getVisitOrderWay());
                                    }
                                });

                        final List<VisitRouteDetail.Customer> unmarked = CollectionUtils.filter(detail.getCustomerArray(), new CollectionUtils.ItemFilter<VisitRouteDetail.Customer>() {
                            @Override
                            public boolean isFit(int position, VisitRouteDetail.Customer customer) {
                                return !customer.isMark();
                            }
                        });

                        // For loadedFocus -1 the null check leaves every customer unfocused.
                        final VisitRouteDetail.Customer focused = CollectionUtils.getAt(loaded, loadedFocus);
                        if (focused != null) {
                            // The flag is set directly, off the main thread and before publishing,
                            // because focusCustomer would compare against the old focusIndex and
                            // also refresh markers that do not exist yet.
                            focused.setFocus(true);
                        }
                        final int unVisitCount = CollectionUtils.size(unmarked);

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                customers.clear();
                                customers.addAll(loaded);
                                // focusIndex is set in the same main-thread runnable as the list,
                                // so the two always match.
                                focusIndex = loadedFocus;
                                getView().showCustomers(RouteListPresenter.this.customers);
                                // Example: 3 marked customers, focus 0 and pageSize 1000 give a
                                // scroll target of 3000.
                                getView()
                                        .scrollToPosition(positionOf(focusIndex, pageSize));

                                getView().showMarkers(customers);

                                getView().showUnvisitedCount(unVisitCount);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        postToMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed load leaves the earlier list, focus and markers
                                        // in place.
                                        getView().showError(message);
                                    }
                                }
                        );
                    }
                });
            }
        });
    }

    @Override
    public void onBack() {
        getView().finishPage();
    }

    @Override
    public void onFocusedCustomerClick() {
        // With focusIndex -1 there is nothing focused to open.
        VisitRouteDetail.Customer customer = CollectionUtils.getAt(customers, focusIndex);
        if (customer != null) {
            String code = customer.getCode();
            if (!TextUtils.isEmpty(code)) {
                getView().openCustomerDetail(code);
            }
        }
    }

    /**
     * Map movement does not affect this list.
     */
    @Override
    public void onMapStatusChange(MapCallback<VisitRouteDetail.Customer> marker, float zoom) {

    }

    @Override
    public void onMarkerClick(MapCallback marker) {
        if (null != marker) {
            Object tag = marker.getTag();
            // Only markers tagged with a route customer are handled; any other tag is ignored.
            if (tag != null && tag instanceof VisitRouteDetail.Customer) {
                final VisitRouteDetail.Customer customer = (VisitRouteDetail.Customer) tag;
                if (!CollectionUtils.isEmpty(customers)) {
                    // indexOf uses the customer's equals method and gives -1 when the tagged
                    // customer is not in the list, which makes focusCustomer drop the focus.
                    final int indexOf = customers.indexOf(customer);
                    // Focus and scrolling are changed inside a main-thread runnable, like every
                    // other change to customers and focusIndex.
                    postToMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    focusCustomer(indexOf);
                                    getView().scrollToPosition(positionOf(focusIndex, pageSize));
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Does nothing when the index is already focused. Otherwise the previous customer is unfocused
     * and its marker redrawn. Then the new one is focused, its marker redrawn and the map moved to
     * it. If no customer is found at the new index, focusIndex becomes -1, and the old focus has
     * already been cleared.
     */
    private void focusCustomer(int focused) {
        if (focusIndex != focused) {
            if (focusIndex >= 0) {
                VisitRouteDetail.Customer prev = CollectionUtils.getAt(customers, focusIndex);
                if (prev != null) {
                    prev.setFocus(false);
                    getView().refreshMarker(prev);
                }
            }

            VisitRouteDetail.Customer cur = null;
            if ((cur = CollectionUtils.getAt(customers, focused)) != null) {
                cur.setFocus(true);
                getView().refreshMarker(cur);
                getView().moveToCustomer(cur);
                focusIndex = focused;
            } else {
                focusIndex = -1;
            }
        }
    }

    @Override
    public void onPageChanged(int value) {
        /**
         * 把整个位置编码成一个
         */
        pageSize = pageOf(value);
        // Example: with 4 customers, position 4006 decodes to page 1001 (stored in pageSize) and
        // index 2, so customer 2 gets focus.
        int focused = indexInPage(value);
        if (focusIndex != focused) {
            focusCustomer(focused);
        }
    }

    /**
     * customers must not be empty, since its size is the divisor.
     */
    private int indexInPage(int position) {
        return position % CollectionUtils.size(customers);
    }

    private int pageOf(int position) {
        return position / CollectionUtils.size(customers);
    }

    /**
     * This is the inverse of pageOf and indexInPage: page 1001 and index 2 with 4 customers give
     * back 4006.
     */
    private int positionOf(int focusIndex, int pageSize) {
        return (pageSize * CollectionUtils.size(customers) + focusIndex);
    }

    @Override
    public void onShowList() {
        getView().showList();
    }
}
