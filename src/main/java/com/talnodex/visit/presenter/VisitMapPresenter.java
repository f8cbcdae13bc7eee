/*
 * Lets the user pick customers to visit on a map. loadCustomers fetches the saved selection, and
 * showCustomersOnMap centres the map according to how many selected customers have usable
 * coordinates: none means the device location, one means that marker, and more means all their
 * markers. loadNearbyCustomers fills the visible list around a point, using a radius taken from
 * the zoom level. A map move at street level reloads nearby customers; at any other level it
 * reverse-geocodes the centre and loads area statistics for that level. selectedCustomers is the
 * working selection. It is toggled through the focused customer and stored by three save paths
 * that differ in their guard and in the view callback they end with. Network work runs on the
 * cached pool, and the shared lists are changed inside main-thread runnables.
 */
package com.talnodex.visit.presenter;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerAreaStat;
import com.talnodex.customer.data.entity.NearbyCustomerResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.location.entity.Location;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.map.view.MapLevel;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.GeoUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.contract.RouteMapContract;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在地图上选择拜访客户
 */
public class VisitMapPresenter extends BasePresenter<RouteMapContract.RouteMapPresenterView> implements RouteMapContract.Presenter {
    // 按地图缩放级别取附近客户的搜索半径
    private static float[] radiusByZoom = {
            10000, 10000, 10000, 10000,
            3000, 3000, 3000,
            500, 500, 500,
            100, 100, 100,
            90, 80, 70, 60, 50, 40, 30, 20, 10
    };

    private final VisitRepository visitRepository;

    private final CustomerRepository customerRepository;

    /**
     * The working selection: replaced on load, changed by toggleFocusedSelection, and handed as
     * this list itself, not a snapshot, to each save call running on the pool.
     */
    private List<VisitCustomer2> selectedCustomers;

    /**
     * The list shown beside the map, filled either with the located selected customers or with the
     * latest nearby results.
     */
    private List<VisitCustomer2> visibleCustomers;

    /**
     * Either an element of the latest nearby results or the tag of the last tapped marker;
     * toggleFocusedSelection acts on it.
     */
    private VisitCustomer2 focusedCustomer;

    private boolean reloadPending;

    /**
     * Makes the first map status change only notify the view and skip any loading.
     */
    private AtomicBoolean firstMove;

    /**
     * Set on every map move after the first and read later in onLocationResolved, so it reflects
     * the level at the latest move, not necessarily the move that started that geocode.
     */
    private MapLevel.MapPoint2 mapType;

    public VisitMapPresenter(RouteMapContract.RouteMapPresenterView view) {
        attach(view);
        this.visitRepository = new VisitRepository();
        this.customerRepository = new CustomerRepository();
        this.selectedCustomers = new ArrayList<>(50);
        this.visibleCustomers = new ArrayList<>();
        this.reloadPending = false;
        this.firstMove = new AtomicBoolean(true);
    }

    @Override
    public void load() {
        // load and refresh take the same path.
        loadCustomers();
    }

    @Override
    public void refresh() {
        loadCustomers();
    }

    private void loadCustomers() {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        visitRepository.loadSelectedCustomers(new DataCallback<List<VisitCustomer2>>() {
                            @Override
                            public void onSuccess(final List<VisitCustomer2> cusomters) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or empty result leaves the selection empty rather
                                        // than keeping the old one.
                                        selectedCustomers.clear();
                                        if (!CollectionUtils.isEmpty(cusomters)) {
                                            selectedCustomers.addAll(cusomters);
                                        }

                                        // The count is shown before the map is placed, because
                                        // placement continues on the pool from a copy of the list.
                                        getView().showSelectedCount(CollectionUtils.size(selectedCustomers));
                                        showCustomersOnMap();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String message) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showMessage(message);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private void showCustomersOnMap() {
        // The pool thread works from this copy, so later main-thread edits to selectedCustomers do
        // not change what it places.
        final List<VisitCustomer2> selected = new ArrayList<>(selectedCustomers);
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        final List<MapCallback<VisitCustomer2>> items = toMapItems(selected);
                        // An empty selection gives null here, and a selection with no usable
                        // coordinates gives an empty list; both fall back to the device location.
                        if (CollectionUtils.isEmpty(items)) {
                            visitRepository.locate(new DataCallback<Location>() {
                                @Override
                                public void onSuccess(final Location location) {
                                    postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getView().showLocation(location);

                                            // The location is converted with GeoUtils.toMapPoint
                                            // before the nearby search, while showLocation gets it
                                            // unconverted.
                                            MapPoint point = GeoUtils.toMapPoint(location.getLatitude(), location.getLongitude());

                                            loadNearbyCustomers(point.getLatitude(), point.getLongitude());
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, final String message) {
                                    postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getView().onLocateFailed();
                                                        getView().showMessage(message);
                                                    }
                                                }
                                    );
                                }
                            });
                        } else if (items.size() == 1) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The single item's coordinates were already converted by
                                    // toMapPointFromRaw in toMapItems.
                                    getView().moveToMarker(items.get(0));

                                    loadNearbyCustomers(items.get(0).getLatitude(), items.get(0).getLongitude());
                                }
                            });
                        } else {
                            // filterLocated checks only that both coordinate strings are
                            // non-empty. It therefore keeps customers at 0,0 that toMapItems
                            // skipped, so the list can hold customers with no marker.
                            final List<VisitCustomer2> located = filterLocated(selected);

                            // isRunning is checked again after each of up to six 500 ms sleeps,
                            // about 3 s in all, and an interrupt only ends the current sleep. The
                            // markers are posted afterwards even if it never became true.
                            boolean canShow = isRunning();
                            int max = 6;
                            while (!canShow && max-- > 0) {
                                try {
                                    TimeUnit.MILLISECONDS.sleep(500);
                                } catch (InterruptedException e) {
                                }
                                canShow = isRunning();
                            }

                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In this branch the visible list is the located selection
                                    // itself, and no nearby search is made.
                                    visibleCustomers.clear();
                                    visibleCustomers.addAll(located);
                                    getView().showMarkers(items);
                                    //使用暂存的
                                    getView().showVisibleCustomers(visibleCustomers);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Package-level entry that delegates to keepLocated.
     */
    static List<VisitCustomer2> filterLocated(List<VisitCustomer2> all) {
       return keepLocated(all);
    }

    private static List<VisitCustomer2> keepLocated(List<VisitCustomer2> all) {
        List<VisitCustomer2> located = new ArrayList<>();
        for (VisitCustomer2 visitCustomer: all) {
            // Only checks that the strings are non-empty; whether they parse as numbers is not
            // checked.
            if (!TextUtils.isEmpty(visitCustomer.customer.getLongitude())
                    && !TextUtils.isEmpty(visitCustomer.customer.getLatitude())){
                located.add(visitCustomer);
            }
        }
        return located;
    }

    public static List<MapCallback<VisitCustomer2>> toMapItems(List<VisitCustomer2> selectedCustomers) {
        // A null or empty input gives null, while an input in which no customer qualifies gives an
        // empty list, so callers must handle both.
        if (CollectionUtils.isEmpty(selectedCustomers)) {
            return null;
        }

        List<MapCallback<VisitCustomer2>> items = new ArrayList<>();
        for (VisitCustomer2 customer : selectedCustomers) {
            if (!TextUtils.isEmpty(customer.customer.getLongitude())
                    && !TextUtils.isEmpty(customer.customer.getLatitude())) {
                double lat = NumberUtils.parseDouble(customer.customer.getLatitude());
                double lng = NumberUtils.parseDouble(customer.customer.getLongitude());
                // A customer whose latitude and longitude both parse to 0 gets no marker.
                if (0 == lat && 0 == lng) {
                    continue;
                }
                MapPoint point = GeoUtils.toMapPointFromRaw(lat, lng);
                // The MapCallback constructor takes longitude first, then latitude.
                MapCallback<VisitCustomer2> item = new MapCallback<>(point.getLongitude(), point.getLatitude());
                // The tag lets a marker tap be traced back to its VisitCustomer2.
                item.setTag(customer);
                item.setLinked(true);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 加载附近的所有客户，不管是否被选
     */
    private void loadNearbyCustomers(final double latitude, final double longitude) {
        // The radius is read from the zoom on the calling thread before the work is submitted.
        // Zoom 11 gives 100, and a zoom outside the array gives 30.
        final float radius = radiusForZoom(getView().getZoomLevel());
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // loadNearby takes longitude before latitude, the reverse of this method's
                        // parameters.
                        customerRepository.loadNearby(longitude, latitude, radius, 1, 50, 1, new DataCallback<NearbyCustomerResult>() {
                                    @Override
                                    public void onSuccess(NearbyCustomerResult result) {
                                        List<Customer> list = result.getRecords();
                                        // The VisitCustomer2 wrappers are built on the callback
                                        // thread, so the main-thread runnable only swaps lists.
                                        final List<VisitCustomer2> loaded = new ArrayList<>(VisitCustomer2.fromCustomers(list));

                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                visibleCustomers.clear();
                                                visibleCustomers.addAll(loaded);
                                                if (visibleCustomers.size() > 0) {
                                                    // The first nearby customer becomes the focused one.
                                                    focusedCustomer = visibleCustomers.get(0);
                                                    focusedCustomer.setFocused(true);
                                                } else {
                                                    focusedCustomer = null;
                                                }
                                                // Selection is matched by code because the nearby
                                                // results are new objects, not the instances held in
                                                // selectedCustomers.
                                                markSelected(visibleCustomers, selectedCustomers);

                                                //使用暂存的
                                                getView().showVisibleCustomers(visibleCustomers);

                                                getView().showSelectedCount(CollectionUtils.size(selectedCustomers));

                                                getView().showFocusedCustomer(focusedCustomer);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, final String message) {
                                        postToMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                getView().showMessage(message);
                                                            }
                                                        }
                                        );
                                    }
                                }
                        );
                    }
                });
    }

    /**
     * 已选的在未选中的中标记状态
     */
    private void markSelected(List<VisitCustomer2> visible, List<VisitCustomer2> selected) {
        // Codes are gathered into a set, so each visible customer costs one lookup and duplicate
        // codes in the selection count once.
        final Set<String> keySet = CollectionUtils.toKeySet(selected, new CollectionUtils.KeyExtractor<VisitCustomer2, String>() {
            @Override
            public String getKey(VisitCustomer2 visitCustomer) {
                return visitCustomer.getCode();
            }
        });
        CollectionUtils.forEachWithIndex(visible, new CollectionUtils.ItemOperator<VisitCustomer2>() {
            @Override
            public void operate(VisitCustomer2 visitCustomer, int index) {
                String code = visitCustomer.getCode();
                // Every visible customer's flag is written both ways, so stale flags from an
                // earlier selection do not survive.
                if (keySet.contains(code)) {
                    visitCustomer.setSelected(true);
                } else {
                    visitCustomer.setSelected(false);
                }
            }
        });

    }

    @Override
    public void onMapStatusChange(MapCallback marker, float zoom) {
        // The first change only calls onFirstMapMove; compareAndSet then clears the flag so later
        // changes load data.
        if (firstMove.get()) {
            getView().onFirstMapMove();
            firstMove.compareAndSet(true, false);
            return;
        }
        mapType = getView().getMapLevel();
        // The position given with the status change is converted with toMapPoint before it is used
        // for the search or the geocode.
        MapPoint point = GeoUtils.toMapPoint(marker.getLatitude(), marker.getLongitude());
        final double longitude = point.getLongitude();
        final double latitude = point.getLatitude();
        // Street level loads individual nearby customers; every other level goes through reverse
        // geocoding to area statistics.
        if (mapType == MapLevel.MapPoint2.STREET) {
            loadNearbyCustomers(latitude, longitude);
        } else {
            reverseGeocode(latitude, longitude);
        }
    }

    private void reverseGeocode(final double latitude, final double longitude) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are dropped without a message, and the map keeps its current
                        // data.
                        visitRepository.reverseGeocode(longitude, latitude, new DataCallback<Location>() {
                            @Override
                            public void onSuccess(final Location obj) {
                                postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLocationResolved(obj);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                            }
                        });
                    }
                });
    }

    private void onLocationResolved(final Location location) {
        // If the city is empty the province is copied into it, so the district query below gets
        // the province in both places.
        if (TextUtils.isEmpty(location.getCity())) {
            location.setCity(location.getProvince());
        }

        // mapType is read here, after the geocode returns. A level other than these four leads to
        // no request.
        if (mapType == MapLevel.MapPoint2.COUNTRY) {
            loadCountryCustomers(location);
        } else if (mapType == MapLevel.MapPoint2.PROVINCE) {
            loadProvinceCustomers(location);
        } else if (mapType == MapLevel.MapPoint2.CITY) {
            loadCityCustomers(location);
        } else if (mapType == MapLevel.MapPoint2.DISTRICT) {
            loadDistrictCustomers(location);
        }
    }

    private void loadCountryCustomers(final Location location) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // Country and province queries send no location fields; the city query
                        // adds the province, and the district query adds province and city.
                        customerRepository.loadCountryStats("", "", "", "", "", null,
                                new DataCallback<List<CustomerAreaStat>>() {
                                    @Override
                                    public void onSuccess(final List<CustomerAreaStat> stats) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showAreaStats(stats);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                    }
                                });
                    }
                });
    }

    private void loadProvinceCustomers(final Location location) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepository.loadProvinceStats("", "", "", "", "", "",
                                new DataCallback<List<CustomerAreaStat>>() {
                                    @Override
                                    public void onSuccess(final List<CustomerAreaStat> obj) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showAreaStats(obj);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                    }
                                });
                    }
                });
    }

    private void loadCityCustomers(final Location location) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepository.loadCityStats(location.getProvince(), "", "", "", "", "", "",
                                new DataCallback<List<CustomerAreaStat>>() {
                                    @Override
                                    public void onSuccess(final List<CustomerAreaStat> obj) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showAreaStats(obj);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                    }
                                });
                    }
                });
    }

    private void loadDistrictCustomers(final Location location) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        customerRepository.loadDistrictStats(location.getProvince(), location.getCity(), "", "", "", "", "", "",
                                new DataCallback<List<CustomerAreaStat>>() {
                                    @Override
                                    public void onSuccess(final List<CustomerAreaStat> obj) {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().showAreaStats(obj);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                    }
                                });
                    }
                });
    }

    private float radiusForZoom(int zoom) {
        // Example: zoom 3 gives 10000, zoom 21 gives 10, and zoom 22 or -1 gives the fallback 30.
        return CollectionUtils.isValidIndex(radiusByZoom, zoom) ? radiusByZoom[zoom] : 30;
    }

    @Override
    public void showCurrentLocation() {
        getView().moveToCurrentLocation();
    }

    @Override
    public void saveSelection() {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the list as it is, even when empty, and ends with onSelectionSaved
                        // on success.
                        visitRepository.saveSelectedCustomers(selectedCustomers, new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().onSelectionSaved();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, final String message) {
                                        postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getView().showMessage(message);
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    }
                });
    }

    @Override
    public void showList() {
        getView().openCustomerList();
    }

    @Override
    public void toggleFocusedSelection() {
        // The local copy holds one customer for the whole toggle even if the field is reassigned.
        final VisitCustomer2 focusedCopy = focusedCustomer;
        if (focusedCopy != null) {
            // The new state is the inverse of the customer's flag, which markSelected set by
            // matching codes against the selection.
            boolean selectState = !focusedCopy.isSelected();
            focusedCopy.setSelected(selectState);
            getView().showSelectedState(selectState);
            getView().updateSelectedCustomer(focusedCopy);

            if (selectState) {
                // The customer is added as this instance, so the next load's nearby objects will
                // match it only by code.
                selectedCustomers.add(focusedCopy);
            } else {
                // A customer loaded as a nearby result is a different object from the one held in
                // the selection, so when contains fails it is looked up by code.
                if (selectedCustomers.contains(focusedCopy)) {
                    selectedCustomers.remove(focusedCopy);
                } else {
                    final String code = focusedCopy.getCode();
                    VisitCustomer2 match = CollectionUtils.findFirst(selectedCustomers, new CollectionUtils.ItemMatcher<VisitCustomer2>() {
                        @Override
                        public boolean matches(int index, VisitCustomer2 item) {
                            return code.equals(item.getCode());
                        }
                    });
                    selectedCustomers.remove(match);
                }
            }
            // The count is refreshed after every toggle, whether the customer was added or
            // removed.
            getView().showSelectedCount(CollectionUtils.size(selectedCustomers));
        }
    }

    @Override
    public void finishSelection() {
        // Unlike the other two save paths, nothing is saved when the selection is empty, and no
        // view callback follows.
        if (!CollectionUtils.isEmpty(selectedCustomers)) {
            ThreadPools.getCachedPool()
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                            visitRepository.saveSelectedCustomers(selectedCustomers, new Refreshable() {
                                        @Override
                                        public void refresh() {
                                            postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getView().onSelectionFinished();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int code, final String message) {
                                            postToMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    getView().showMessage(message);
                                                                }
                                                            }
                                            );
                                        }
                                    }
                            );
                        }
                    });
        }
    }

    @Override
    public void onDoneClicked() {
        saveAndNotify();
    }

    /**
     * Same save as saveSelection, but success ends with onSelectionDone.
     */
    private void saveAndNotify() {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        visitRepository.saveSelectedCustomers(selectedCustomers, new Refreshable() {
                                    @Override
                                    public void refresh() {
                                        postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().onSelectionDone();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int code, final String message) {
                                        postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getView().showMessage(message);
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    }
                });
    }

    @Override
    public void onMarkerClick(MapCallback marker) {
        if (null != marker) {
            Object tag = marker.getTag();
            // Markers are tagged with VisitCustomer2 instances, and a tap on the customer already
            // focused (the same object) changes nothing.
            if (tag != null && tag instanceof VisitCustomer2) {
                VisitCustomer2 after = (VisitCustomer2) tag;
                if (focusedCustomer != after) {
                    // The old focus is cleared and its state redrawn before the new customer is
                    // focused.
                    if (focusedCustomer != null) {
                        focusedCustomer.setFocused(false);
                        getView().updateFocusState(focusedCustomer);
                    }
                    focusedCustomer = after;
                    focusedCustomer.setFocused(true);

                    getView().updateFocusState(focusedCustomer);
                    getView().showFocusedCustomer(focusedCustomer);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // start is called before the reload check, so anything started here sees the presenter
        // running.
        start();
        if (reloadPending) {
            loadCustomers();
            reloadPending = false;
        }
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
