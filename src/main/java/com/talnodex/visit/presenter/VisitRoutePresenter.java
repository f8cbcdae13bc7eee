/*
 * Turns a visit route's customers into numbered map markers and route lines, and keeps the cached
 * customer records in step with edits to visit order and times. The customers field is shared by
 * every method: toItemList fills it from a route detail only when it is still null, loadCustomers
 * and refreshCustomers replace it with fetched data, and updateCustomer writes item times back
 * into its entries by customer code. showRoute numbers the items, groups consecutive located ones
 * into solid-line segments joined by dashed lines, asks the view to draw them and then saves the
 * order in the background. Repository work runs on the cached thread pool, and view updates are
 * posted to the main thread only while a view is still attached.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.map.overlay.RouteLineBuilder;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.GeoUtils;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitOrderType;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.fragment.VisitRouteView;
import com.talnodex.visit.http.VisitRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访路线
 */
public class VisitRoutePresenter extends BasePresenter<VisitRouteView> {

    /**
     * Resolved once in the constructor and reused for every marker's text colour.
     */
    private int whiteColor;
    /**
     * Colour used for both the solid and the dashed route lines.
     */
    private int mainColor;
    /**
     * Customer records that updateCustomer edits in place and that every save sends; stays null
     * until toItemList, loadCustomers or refreshCustomers sets it.
     */
    private List<VisitCustomer2> customers;

    public VisitRoutePresenter(VisitRouteView view) {
        attach(view);
        Activity activity = getActivity2();
        mainColor = ContextCompat.getColor(activity, R.color.main_red);
        whiteColor = ContextCompat.getColor(activity, R.color.white);
    }

    /**
     * Builds display items from the route detail the first time, seeding the customers cache as it
     * goes. Later calls rebuild the items from the cache and ignore the detail's customer list.
     * Returns null when there is neither a detail nor a cache, or when the detail has no
     * customers.
     */
    public List<VisitRoute.VisitItem> toItemList(VisitRouteDetail toRoute) {
        if (null == toRoute && null == customers) {
            return null;
        }

        // Decided from the detail even when the cache is used, so a null detail gives AUTO
        // ordering.
        VisitOrderType orderType = getVisitOrderType(toRoute);

        List<VisitRoute.VisitItem> items = new ArrayList<>();
        if (customers == null) {
            // Reaching this branch means toRoute is non-null, because the case where both are null
            // has already returned.
            List<VisitRouteDetail.Customer> customerArray = toRoute.getCustomerArray();
            if (CollectionUtils.isEmpty(customerArray)) {
                return null;
            }
            customers = new ArrayList<>();
            for (VisitRouteDetail.Customer customer : customerArray) {
                VisitRoute.VisitItem item = new VisitRoute.VisitItem();
                item.customerName = customer.getName();
                item.customerCode = customer.getCode();
                item.location = customer.getLocDesc();
                if (customer.isMark()) {
                    item.addressType = Customer.AddressType.LOCATION;
                } else {
                    item.addressType = Customer.AddressType.INPUT;
                }

                // Coordinates come as strings here; an unparsable or null value becomes 0.0 before
                // conversion.
                MapPoint mapPoint = GeoUtils.toMapPoint(parseCoordinate(customer.getLatitude()), parseCoordinate(customer.getLongitude()));
                item.latitude = mapPoint.getLatitude();
                item.longitude = mapPoint.getLongitude();

                // Start and end times are only copied when ordering by time, but the all-day flag
                // below is applied in every order mode.
                if (orderType == VisitOrderType.TIME) {
                    item.setVisitTime(customer.getStartTime(), customer.getEndTime());
                }
                if ("1".equals(customer.getAllDay())) {
                    item.setVisitTimeAllDay();
                }
                items.add(item);

                // Each detail customer is also converted and cached, so later saves can find it by
                // code.
                customers.add(customer.toVisitPlanCustomer());
            }
        } else {
            for (VisitCustomer2 customer : customers) {
                VisitRoute.VisitItem item = new VisitRoute.VisitItem();
                item.customerName = customer.getName();
                item.customerCode = customer.getCode();
                item.location = customer.getAddress();
                if (customer.isMark()) {
                    item.addressType = Customer.AddressType.LOCATION;
                } else {
                    item.addressType = Customer.AddressType.INPUT;
                }

                MapPoint mapPoint = GeoUtils.toMapPoint(customer.getLatitude(), customer.getLongitude());
                item.latitude = mapPoint.getLatitude();
                item.longitude = mapPoint.getLongitude();

                if (orderType == VisitOrderType.TIME) {
                    item.setVisitTime(customer.getStartTime(), customer.getEndTime());
                }
                if ("1".equals(customer.getAllDay())) {
                    item.setVisitTimeAllDay();
                }
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Maps the route's visitOrderWay string to TIME or ORDER by comparing enum values; a null
     * detail or any other value gives AUTO.
     */
    public VisitOrderType getVisitOrderType(VisitRouteDetail toRoute) {
        if (null == toRoute) {
            return VisitOrderType.AUTO;
        } else {
            String visitOrderWay = toRoute.getVisitOrderWay();
            if (VisitOrderType.TIME.getValue().equals(visitOrderWay)) {
                return VisitOrderType.TIME;
            } else if (VisitOrderType.ORDER.getValue().equals(visitOrderWay)) {
                return VisitOrderType.ORDER;
            } else {
                return VisitOrderType.AUTO;
            }
        }
    }

    /**
     * Double.parseDouble throws on null as well as on malformed text, so both cases return 0.0.
     */
    static double parseCoordinate(String coordinate) {
        double result = 0.0;
        try {
            result = Double.parseDouble(coordinate);
        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * 显示排序类型选择框
     */
    public void showOrderPicker(VisitOrderType selectedType) {
        // Labels follow the enum order, so the dialog index matches the index into orderTypes.
        VisitOrderType[] orderTypes = VisitOrderType.values();
        // Stays 0, the first enum constant, when selectedType is null or matches no constant.
        int selectIndex = 0;
        final List<String> labels = new ArrayList<>(orderTypes.length);
        for (int i = 0, size = orderTypes.length; i < size; i++) {
            VisitOrderType orderType = orderTypes[i];
            if (selectedType == orderType) {
                selectIndex = i;
            }
            labels.add(StringResources.getString(orderType.getName()));
        }

        LoadingDialog.create(getActivity2()).showSingleChoice(StringResources.getString(com.talnodex.mgm.R.string.qingxuanze), selectIndex, labels, new LoadingDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int which) {
                String label = labels.get(which);
                // The choice is mapped back by comparing label text, so if two types share a label
                // the earlier constant wins.
                for (VisitOrderType orderType : orderTypes) {
                    if (StringResources.getString(orderType.getName()).equals(label)) {
                        getView2().setOrderType(orderType);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 保存拜访路线
     *
     * @param items 排序后的 路线列表
     */
    private void saveCustomerOrder(final List<VisitRoute.VisitItem> items) {
        // Runs in the background. Items whose customer code is not in the cache are skipped, and
        // the repository result is not reported to the view.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                VisitRepository repository = new VisitRepository();
                List<VisitCustomer2> customers = new ArrayList<>();
                for (VisitRoute.VisitItem item : items) {
                    VisitCustomer2 customer = updateCustomer(item);
                    if (null != customer) {
                        customers.add(customer);
                    }
                }
                repository.saveCustomers(customers, new Refreshable() {
                    @Override
                    public void refresh() {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        });
    }

    /**
     * 加载客户
     */
    public void loadCustomers() {
        // Replaces the cache with fetched customers and shows them in the repository's order,
        // without any previous positions or edits. Failures are ignored.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                VisitRepository visitRepository = new VisitRepository();
                visitRepository.fetchCustomers(new DataCallback<List<VisitCustomer2>>() {
                    @Override
                    public void onSuccess(final List<VisitCustomer2> customers) {
                        VisitRoutePresenter.this.customers = customers;

                        final List<VisitRoute.VisitItem> items = new ArrayList<>();
                        for (VisitCustomer2 customer : customers) {
                            items.add(toVisitItem(customer));
                        }

                        // The view is read once on the worker thread; if it is null, nothing is
                        // posted.
                        final VisitRouteView view = getView2();
                        if (view != null) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.showVisitItems(items);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        });
    }

    /**
     * 刷新客户信息：加载客户列表并设置到当前预览的路线中。
     */
    public void refreshCustomers(final List<VisitRoute.VisitItem> items) {
        // Refetches customers and rebuilds the list in the fetched order. Where an existing item
        // is equal to the new one, the existing instance is kept, so any state set on it carries
        // over.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                VisitRepository visitRepository = new VisitRepository();
                visitRepository.fetchCustomers(new DataCallback<List<VisitCustomer2>>() {
                    @Override
                    public void onSuccess(List<VisitCustomer2> customerList) {
                        // The cache is replaced before the items are built, so later
                        // updateCustomer calls edit the freshly fetched records.
                        customers = customerList;

                        final List<VisitRoute.VisitItem> newItems = new ArrayList<>();
                        for (VisitCustomer2 customer : customerList) {
                            VisitRoute.VisitItem newItem = toVisitItem(customer);
                            VisitRoute.VisitItem oldItem = findEqualItem(items, newItem);
                            if (oldItem == null) {
                                newItems.add(newItem);
                            } else {
                                newItems.add(oldItem);
                            }
                        }

                        final VisitRouteView view = getView2();
                        if (view != null) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.showVisitItems(newItems);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        });
    }

    /**
     * Linear search that returns the first element equal to item by VisitItem.equals; returns null
     * for an empty list, a null list or a null item.
     */
    private VisitRoute.VisitItem findEqualItem(List<VisitRoute.VisitItem> items, VisitRoute.VisitItem item) {
        if (CollectionUtils.isEmpty(items) || null == item) {
            return null;
        }
        for (VisitRoute.VisitItem current : items) {
            if (item.equals(current)) {
                return current;
            }
        }
        return null;
    }

    /**
     * 保存客户的拜访时间，成功后通知界面
     */
    public void syncVisitPlan(final List<VisitRoute.VisitItem> items) {
        // An empty or null list returns at once: nothing is saved and onSaveSuccess is not called.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                VisitRepository repository = new VisitRepository();
                List<VisitCustomer2> customers = new ArrayList<>();
                for (VisitRoute.VisitItem item : items) {
                    VisitCustomer2 customer = updateCustomer(item);
                    if (null != customer) {
                        customers.add(customer);
                    }
                }
                // The view is told of success only through refresh, and a failed save is silent.
                repository.saveCustomers(customers, new Refreshable() {
                    @Override
                    public void refresh() {
                        final VisitRouteView view = getView2();
                        if (view != null) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.onSaveSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        });
    }

    /**
     * 显示行程
     *
     * @param items 路线列表
     */
    public void showRoute(List<VisitRoute.VisitItem> items) {
        // Numbers every item from 1 in list order. Runs of consecutive items with a marked address
        // become marker groups, and any other item ends the current run. For example A, B marked,
        // C not, D marked gives positions 1 to 4 and runs [A,B] and [D], drawn as a solid line A–B
        // and a dashed line B–D.
        if (CollectionUtils.isEmpty(items)) {
            getView2().showEmpty();
        } else {
            List<MapCallback> mapIcons = new ArrayList<>();
            List<List<MapCallback>> subLists = new ArrayList<>();
            List<MapCallback> currentRoute = null;
            int index = 1;
            for (VisitRoute.VisitItem item : items) {
                // The position is set before createMarker runs because the marker text reads
                // item.position; unmarked items still use up a number.
                item.position = index;
                if (item.isMarkAdress()) {
                    if (null == currentRoute) {
                        currentRoute = new ArrayList<>();
                    }
                    MapCallback<VisitRoute.VisitItem> mapMarker = createMarker(item);
                    currentRoute.add(mapMarker);

                    mapIcons.add(mapMarker);
                } else {
                    if (null != currentRoute) {
                        subLists.add(currentRoute);
                    }
                    currentRoute = null;
                }
                index++;
            }
            // Adds the last run, which the loop only closes when it meets an unmarked item.
            if (!CollectionUtils.isEmpty(currentRoute)) {
                subLists.add(currentRoute);
            }

            // 相邻两段之间以虚线相连，段内以实线相连
            List<RouteLineBuilder> routePointsList = new ArrayList<>();
            List<MapCallback> previousCallbackList = null;
            for (List<MapCallback> list : subLists) {
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                }
                // Joins the last marker of the previous run to the first marker of this one with a
                // dashed line.
                if (null != previousCallbackList) {
                    List<MapCallback> dashedLine = new ArrayList<>();
                    dashedLine.add(previousCallbackList.get(previousCallbackList.size() - 1));
                    dashedLine.add(list.get(0));
                    routePointsList.add(new RouteLineBuilder().color(mainColor).width((float) DensityUtils.dipToPx(getActivity2(), 2)).points(dashedLine).dashed(true));
                }
                // A run with a single marker gets no solid line but is still joined to its
                // neighbours by dashes.
                if (CollectionUtils.size(list) > 1) {
                    routePointsList.add(new RouteLineBuilder().color(mainColor).width((float) DensityUtils.dipToPx(getActivity2(), 2)).points(list));
                }
                previousCallbackList = list;
            }

            getView2().drawRoute(routePointsList, mapIcons);

            // Saving runs after drawing, so cached customers are updated from the items as shown.
            saveCustomerOrder(items);
        }
    }

    /**
     * The background size depends on the view's isMarked, and the label is the item's current
     * position, so showRoute must number items first.
     */
    public MapCallback<VisitRoute.VisitItem> createMarker(VisitRoute.VisitItem item) {
        MapCallback<VisitRoute.VisitItem> mapMarker = new MapCallback<>(item.longitude, item.latitude, item.customerName, null, 100);
        TextView resView;
        if (getView2().isMarked(item)) {
            resView = createLargeMarkerView();
        } else {
            resView = createSmallMarkerView();
        }
        resView.setText(String.valueOf(item.position));
        mapMarker.setResView(resView);
        mapMarker.setTag(item);
        //按时间排序时，全天拜访的客户不参与连线
        if (getView2().getOrderType() == VisitOrderType.TIME) {
            // Under TIME ordering an all-day item is still placed on the map but its marker is not
            // linked.
            mapMarker.setLinked(!item.isAllDay());
        } else {
            mapMarker.setLinked(true);
        }
        return mapMarker;
    }

    /**
     * Unlike toItemList, the start and end times and the address type are copied no matter how the
     * route is ordered.
     */
    private VisitRoute.VisitItem toVisitItem(VisitCustomer2 customer) {
        VisitRoute.VisitItem item = new VisitRoute.VisitItem();
        item.customerCode = customer.getCode();
        item.customerName = customer.getName();
        item.customerNamePy = customer.getNamePy();
        item.location = customer.getAddress();
        item.addressType = customer.getAddressType();

        MapPoint mapPoint = GeoUtils.toMapPoint(customer.getLatitude(), customer.getLongitude());
        item.latitude = mapPoint.getLatitude();
        item.longitude = mapPoint.getLongitude();

        item.setVisitTime(customer.getStartTime(), customer.getEndTime());
        if ("1".equals(customer.getAllDay())) {
            item.setVisitTimeAllDay();
        }
        return item;
    }

    /**
     * 更新客户属性，主要更拜访时间
     */
    private VisitCustomer2 updateCustomer(VisitRoute.VisitItem item) {
        // Returns null with an empty cache, so callers drop the item from the save.
        if (CollectionUtils.isEmpty(customers)) {
            return null;
        }
        for (VisitCustomer2 customer : customers) {
            // The first cached customer with the item's code is changed in place and returned;
            // each cached code must be non-null for this comparison.
            if (customer.getCode().equals(item.customerCode)) {
                // The all-day value is stored as a string by concatenation with an empty string.
                customer.setAllDay(item.getAllDay() + "");
                customer.setStartTime(item.getStartTime());
                customer.setEndTime(item.getEndTime());
                return customer;
            }
        }
        return null;
    }

    /**
     * Small numbered badge of 21 by 24 dp with 10 dp text, for items the view does not report as
     * marked.
     */
    public TextView createSmallMarkerView() {
        TextView resView = new TextView(getActivity2());
        resView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        resView.setGravity(Gravity.CENTER);
        resView.setPadding(0, 0, 0, DensityUtils.dipToPx(getActivity2(), 2));
        resView.setTextColor(whiteColor);
        int width = dpToPx(21f);
        int height = dpToPx(24f);
        resView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        resView.setBackgroundResource(com.talnodex.mgm.R.drawable.position_number_small);
        return resView;
    }

    /**
     * Large numbered badge of 28 by 32 dp with 12 dp text, used when the view reports the item as
     * marked.
     */
    public TextView createLargeMarkerView() {
        TextView resView = new TextView(getActivity2());
        resView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        resView.setGravity(Gravity.CENTER);
        resView.setPadding(0, 0, 0, DensityUtils.dipToPx(getActivity2(), 3));
        resView.setTextColor(whiteColor);
        int width = dpToPx(28f);
        int height = dpToPx(32f);
        resView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        resView.setBackgroundResource(com.talnodex.mgm.R.drawable.position_number_large);
        return resView;
    }

    /**
     * Converts using the attached Activity's display metrics.
     */
    private int dpToPx(float dp) {
        return DensityUtils.dipToPx(getActivity2(), dp);
    }

}
