/*
 * Puts a route's located customers on a map and pairs them with a horizontal pager of cards, one
 * card per customer. RouteListPresenter drives the screen: showCustomers fills the customers list
 * that backs the cards, showMarkers builds one marker per customer and records it in markers, and
 * refreshMarker and moveToCustomer follow the focused customer. Marker clicks, page changes and
 * card clicks go back to the presenter, so the map and the pager stay in step only through it. The
 * shared customers list also sets the number drawn on each marker, so cards and markers carry the
 * same numbers. EventBus is registered in initViews and released in onDestroy, and the MapView
 * gets the activity's resume, pause and destroy calls.
 */
package com.talnodex.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.util.MarkerIconFactory;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.GeoUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.contract.CustomerContract;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.presenter.RouteListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 路线详情（地图模式）：路线上有定位的客户按拜访顺序标在地图上，下方的卡片逐个翻看（翻到的客户在地图上放大）；
 * 点卡片看客户，"列表" 打开列表模式 ({@link VisitRouteDetailListModeActivity})。extra "route_id"
 */
public class VisitRouteDetailMapModeActivity extends BaseActivity implements CustomerContract.CustomerListView {

    private static final String EXTRA_ROUTE_ID = "route_id";
    /** Pages the cards run over: the presenter starts in the middle so that they page both ways. */
    private static final int PAGES = 2000;

    private RouteListPresenter presenter;
    private String routeId;
    private MapView mapView;
    private ViewPager pager;
    private TextView unvisitedText;
    private final List<VisitRouteDetail.Customer> customers = new ArrayList<>();
    /**
     * Links each customer to its marker so that refreshMarker can redraw one icon without
     * rebuilding the map; lookups use the Customer's own equality.
     */
    private final Map<VisitRouteDetail.Customer, MapMarker> markers = new HashMap<>();
    /**
     * Decoded once in initViews and reused as the background of every numbered icon.
     */
    private Bitmap smallIcon;
    private Bitmap largeIcon;

    public static void start(Context context, String routeId) {
        context.startActivity(new Intent(context, VisitRouteDetailMapModeActivity.class).putExtra(EXTRA_ROUTE_ID, routeId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visit_route_detail_map_mode;
    }

    @Override
    public void initViews() {
        routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.baifangxianlu);
        // These lambdas use presenter, which is assigned further down; they only run on a click,
        // after initViews has finished.
        findViewById(R.id.top_left_text).setOnClickListener(v -> presenter.onBack());
        findViewById(R.id.top_right_text).setOnClickListener(v -> presenter.onShowList());
        unvisitedText = findViewById(R.id.tv_unvisited);
        smallIcon = MarkerIconFactory.fromResource(this, R.drawable.position_number_small);
        largeIcon = MarkerIconFactory.fromResource(this, R.drawable.position_number_large);
        mapView = findViewById(R.id.map_view);
        // The map gets no saved state, so it starts fresh every time the screen is created.
        mapView.onCreate(null);
        mapView.setMarkerClickListener(marker -> {
            // Every marker made in showMarkers carries its customer as its tag, which is what this
            // cast relies on.
            VisitRouteDetail.Customer customer = (VisitRouteDetail.Customer) marker.getTag();
            presenter.onMarkerClick(new MapCallback<>(marker.getMapPoint().getLongitude(),
                    marker.getMapPoint().getLatitude(), customer.getName(), customer, 0));
            // Reports the click as handled by this listener.
            return true;
        });
        pager = findViewById(R.id.vp_customers);
        pager.setAdapter(new CardAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The raw pager position goes to the presenter, and it can be far beyond
                // customers.size() because the cards repeat.
                presenter.onPageChanged(position);
            }
        });
        // Needed for onEventMainThread, which EventBus calls on the main thread by its method
        // name.
        EventBus.getDefault().register(this);
        presenter = new RouteListPresenter(this, routeId, null);
        presenter.reload();
    }

    /** The route was deleted on its list mode (1015): the map closes too. */
    public void onEventMainThread(EventBusObject event) {
        if (event.getType() == 1015) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity, and in onDestroy the map is released before the
        // activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    /** The cards: one a customer, repeated so that the pager runs on past the last one. */
    private class CardAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Five customers give 10000 positions; with no customers the count is 0, so
            // instantiateItem never divides by an empty size.
            return customers.size() * PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a repeated position back to a customer: position 1002 with 5 customers gives
            // index 2, and the card reads "3. " followed by the name.
            int index = position % customers.size();
            VisitRouteDetail.Customer customer = customers.get(index);
            View card = LayoutInflater.from(container.getContext()).inflate(R.layout.item_visit_route, container, false);
            ((TextView) card.findViewById(R.id.tv_name)).setText((index + 1) + ". " + customer.getName());
            ((TextView) card.findViewById(R.id.tv_desc)).setText(customer.getLocDesc());
            // The click asks the presenter for its focused customer instead of passing this card's
            // customer.
            card.setOnClickListener(v -> presenter.onFocusedCustomerClick());
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static MapPoint pointOf(VisitRouteDetail.Customer customer) {
        // Latitude and longitude come as strings and are parsed, then GeoUtils turns them into a
        // MapPoint, latitude first.
        return GeoUtils.toMapPoint(NumberUtils.parseDouble(customer.getLatitude()), NumberUtils.parseDouble(customer.getLongitude()));
    }

    private Bitmap iconOf(VisitRouteDetail.Customer customer) {
        // The number is the customer's place in customers plus one, the same as on its card; a
        // customer missing from the list gets indexOf -1 and so "0".
        String number = String.valueOf(customers.indexOf(customer) + 1);
        // A focused customer gets the large background with the true flag, any other gets the
        // small one; the number is drawn in white either way.
        return customer.isFocus()
                ? MarkerIconFactory.create(this, largeIcon, number, true, Color.WHITE)
                : MarkerIconFactory.create(this, smallIcon, number, false, Color.WHITE);
    }

    @Override
    public void showCustomers(List<VisitRouteDetail.Customer> list) {
        customers.clear();
        customers.addAll(list);
        // Only the cards refresh here; markers wait for showMarkers.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void scrollToPosition(int position) {
        // No jump when there are no pages or the pager already shows that item; false makes the
        // jump without animation.
        if (!customers.isEmpty() && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void showMarkers(List<VisitRouteDetail.Customer> list) {
        // Markers are rebuilt from scratch each time. Numbers still come from customers, so if B
        // has no location among A, B and C, the markers read 1 and 3.
        mapView.clearMarkers();
        markers.clear();
        List<MapPoint> points = new ArrayList<>();
        for (VisitRouteDetail.Customer customer : list) {
            MapMarker marker = new MapMarker(pointOf(customer), iconOf(customer));
            marker.setTitle(customer.getName());
            marker.setTag(customer);
            markers.put(customer, marker);
            points.add(marker.getMapPoint());
        }
        mapView.addMarkers(markers.values());
        if (!points.isEmpty()) {
            // Fits the view around all markers; with no points the camera is left as it is.
            mapView.zoomToPoints(points, 40);
        }
    }

    @Override
    public void showUnvisitedCount(int count) {
        // Hidden at zero, but the text is still updated, so it is right when the view shows again.
        unvisitedText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unvisitedText.setText(getString(R.string.route_unmarked_count, count));
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void openCustomerDetail(String code) {
        CustomerDetailActivity.start(this, code);
    }

    @Override
    public void refreshMarker(VisitRouteDetail.Customer customer) {
        // A customer with no marker, for example one without a location, is ignored.
        MapMarker marker = markers.get(customer);
        if (marker != null) {
            marker.setIcon(iconOf(customer));
            mapView.refreshMarker(marker);
        }
    }

    @Override
    public void moveToCustomer(VisitRouteDetail.Customer customer) {
        mapView.moveToPoint(pointOf(customer));
    }

    @Override
    public void showList() {
        // Opens list mode with type 0 and no date, so the list page shows a blank date.
        VisitRouteDetailListModeActivity.start(this, 0, routeId, null);
    }

    @Override
    public void showError(String errorDesc) {
        ToastUtils.show(this, errorDesc);
    }

    /**
     * These contract callbacks have no use on this page and do nothing.
     */
    @Override
    public void clearList() {
    }

    @Override
    public void addCustomer(VisitRouteDetail.Customer customer) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setCustomers(List<VisitRouteDetail.Customer> list) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void removeCustomer(VisitRouteDetail.Customer customer) {
    }

    @Override
    public void appendCustomers(List<VisitRouteDetail.Customer> list) {
    }

    @Override
    public void showPage(int page) {
    }

    @Override
    public void setCount(int page) {
    }
}
