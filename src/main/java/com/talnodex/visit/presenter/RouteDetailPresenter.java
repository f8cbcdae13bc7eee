/*
 * Shows a single visit route and routes the page's actions to the view. The route is loaded on the
 * shared cached pool through VisitRepository, every customer is stamped with the route's visit
 * order way, and the results reach the view only inside runnables posted to the main thread.
 * routeDetail stays null until the first successful load, so the actions that need it do nothing
 * before then. The customers list backs clicks by position, and the navigation handlers pass
 * routeId and routeKey on to the view. Deleting runs on the pool and, on success, posts an
 * EventBus event before closing the page.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.contract.RouteDetailContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Holds the last loaded route for one routeId and routeKey pair and turns view events into view
 * calls.
 */
public class RouteDetailPresenter extends BasePresenter<RouteDetailContract.RouteDetailPresenterView> implements RouteDetailContract.Presenter {
    private String routeId;
    private final String routeKey;
    private final VisitRepository visitRepository;

    /**
     * Assigned on the repository callback thread as soon as a load succeeds, before the
     * main-thread update runs; a failed load keeps the previous value.
     */
    private VisitRouteDetail routeDetail;

    /**
     * Only changed on the main thread, where it is replaced as a whole after each successful load,
     * so the indexes given to onCustomerClick refer to the order of the latest load.
     */
    private List<VisitRouteDetail.Customer> customers;

    private boolean reloadPending;

    public RouteDetailPresenter(RouteDetailContract.RouteDetailPresenterView view, String routeId, String routeKey) {
        attach(view);
        this.visitRepository = new VisitRepository();
        this.routeId = routeId;
        this.routeKey = routeKey;
        this.customers = new ArrayList<>();
        this.reloadPending = false;
    }

    @Override
    public void reload() {
        // Reloads with the stored identifiers, so it always fetches the route this presenter was
        // built for.
        loadRoute(routeId, this.routeKey);
    }

    private void loadRoute(final String routeId, final String routeKey) {

        // Runs on the calling thread before any work is submitted, so the loading state is already
        // showing when either callback hides it.
        getView().showLoading();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.loadRouteDetail(routeId, routeKey, new DataCallback<VisitRouteDetail>() {
                    @Override
                    public void onSuccess(final VisitRouteDetail detail) {
                        routeDetail = detail;

                        // The copy is shallow: the loop below changes the same Customer objects
                        // that detail holds, but the customers field itself is never touched off
                        // the main thread.
                        final List<VisitRouteDetail.Customer> loaded = new ArrayList<>(detail.getCustomerArray());
                        CollectionUtils.forEachWithIndex(loaded,
                                new CollectionUtils.ItemOperator<VisitRouteDetail.Customer>() {
                                    @Override
                                    public void operate(VisitRouteDetail.Customer customer, int index) {
                                        // routeDetail was set to detail two steps above, so every
                                        // customer gets the visit order way of the route that was
                                        // just loaded.
                                        customer.setVisitOrderWay(routeDetail.getVisitOrderWay());
                                    }
                                });

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and refilling in one main-thread runnable means the
                                // view never sees a half-filled list.
                                customers.clear();
                                customers.addAll(loaded);
                                getView().hideLoading();
                                getView().bindRouteDetail(detail);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        // On failure the loading state is hidden and the message is shown, while
                        // customers and routeDetail keep whatever the last successful load left.
                        postToMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading();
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
    public void onShowMap() {
        // No map is opened from here; asking for the map closes this page.
        getView().finishPage();
    }

    @Override
    public void onShowList() {
        getView().showCustomerList();
    }

    @Override
    public void onEditRoute() {
        getView().openEditRoute(routeId, routeKey);
    }

    @Override
    public void showRouteDetail() {
        // Before the first successful load there is nothing to show, so the request is dropped.
        if (routeDetail != null) {
            getView().openRouteInfo(routeDetail);
        }
    }

    @Override
    public void onOpenCustomers() {
        getView().openRouteCustomers(routeId, routeKey);
    }

    @Override
    public void onCustomerClick(int index) {
        // A null from getAt and a customer with an empty code both leave the click with no effect.
        VisitRouteDetail.Customer customer = CollectionUtils.getAt(customers, index);
        if (customer != null) {
            String code = customer.getCode();
            if (!TextUtils.isEmpty(code)) {
                getView().openCustomerDetail(code);
            }
        }
    }

    @Override
    public void onRefreshRoute() {
        if (routeDetail != null) {
            // Hands the cached detail back to the view without fetching it again.
            getView().reloadRoute(routeDetail);
        }
    }

    @Override
    public void onEmpty() {
        getView().showEmpty();
    }

    @Override
    public void onDeleteRoute() {
        // Only the failure path hides the loading state; on success the page is finished instead.
        getView().showLoading();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                visitRepository.deleteRoute(routeId
                        , new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        // The event is posted on the repository callback thread,
                                        // before the toast and the page finish are handed to the
                                        // main thread.
                                        EventBusObject ev = new EventBusObject();
                                        ev.setType(1015);
                                        EventBus.getDefault().post(ev);

                                        postToMainThread(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 getView().showToast(StringResources.getString(R.string.shanchuchenggong));
                                                                 getView().finishPage();
                                                             }
                                                         }
                                            );
                                        }

                            @Override
                            public void onFailure(int code, String message) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().hideLoading();
                                        getView().showToast(StringResources.getString(R.string.shanchushibai));
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    @Override
    public void onRouteChanged(EventBusObject ev) {
        // Any non-null event closes the page, whatever its type.
        if (ev != null) {
            getView().finishPage();
        }
    }

}
