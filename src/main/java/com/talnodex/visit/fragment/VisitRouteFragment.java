/*
 * Shows the route being arranged as a tappable order-type label, a numbered customer list, and a
 * map with markers and lines. VisitRoutePresenter drives it through the VisitRouteView methods.
 * After loading, the presenter calls showVisitItems, which refills the list and asks for the
 * route. The presenter then answers with drawRoute, querying isMarked and getOrderType as needed.
 * A row tap only records the marked code and requests a redraw, and the fragment forwards its
 * lifecycle calls to the MapView.
 */
package com.talnodex.visit.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib_map.MapView;
import com.talnodex.lib_map.entity.MapMarker;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.overlay.ColorTexture;
import com.talnodex.lib_map.entity.overlay.Polyline;
import com.talnodex.map.entity.MapCallback;
import com.talnodex.map.overlay.RouteLineBuilder;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitOrderType;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.presenter.VisitRoutePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The route being arranged (the route cache): its order type, its customers in visit order, and
 * the route drawn on the map through the located ones; a tap on a customer marks it large.
 */
public class VisitRouteFragment extends Fragment implements VisitRouteView {

    /**
     * Created in onActivityCreated, after onCreateView, so the listeners set there reach it only
     * once the user taps.
     */
    private VisitRoutePresenter presenter;
    /**
     * The adapter holds this same list, so it is only changed in place and then followed by
     * notifyDataSetChanged.
     */
    private final List<VisitRoute.VisitItem> items = new ArrayList<>();
    private ArrayAdapter<VisitRoute.VisitItem> adapter;
    /**
     * Manual order until showRoute or setOrderType replaces it.
     */
    private VisitOrderType orderType = VisitOrderType.ORDER;
    /**
     * Code of the last tapped customer; null until a row is tapped.
     */
    private String markedCode;
    private TextView orderText;
    private MapView mapView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_route, container, false);
        orderText = view.findViewById(R.id.tv_order_type);
        // The presenter opens a picker at the current type, and a choice comes back through
        // setOrderType.
        orderText.setOnClickListener(v -> presenter.showOrderPicker(orderType));
        mapView = view.findViewById(R.id.map_view);
        // The MapView gets onCreate with the saved state before the resume, pause and destroy
        // calls forwarded below.
        mapView.onCreate(savedInstanceState);
        ListView listView = view.findViewById(R.id.lv_customers);
        // Passing items makes the adapter read the fragment's list directly.
        adapter = new ArrayAdapter<VisitRoute.VisitItem>(getActivity(), R.layout.item_visit_route, R.id.tv_name, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills tv_name with the item's toString; the lines below overwrite
                // it with the 1-based number and the name, e.g. "3. " and the name for position 2.
                View row = super.getView(position, convertView, parent);
                VisitRoute.VisitItem item = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText((position + 1) + ". " + item.customerName);
                ((TextView) row.findViewById(R.id.tv_desc)).setText(item.location);
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Tapping a row marks that customer, and the presenter's redraw then sees isMarked true
        // for it.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            markedCode = items.get(position).customerCode;
            presenter.showRoute(items);
        });
        // Shows the default type at once, before the presenter has loaded anything.
        showOrderType();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new VisitRoutePresenter(this);
        presenter.loadCustomers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    /** The route cache changed (customers picked, a route loaded): shown again, keeping their times. */
    public void refresh() {
        // A copy is passed, so the presenter's input is not changed when showVisitItems clears and
        // refills items.
        presenter.refreshCustomers(new ArrayList<>(items));
    }

    /** A saved route to modify, after its customers became the route cache: its order type and customers. */
    public void showRoute(VisitRouteDetail detail) {
        // The type comes from the saved route; refresh then reloads the customers so they are
        // drawn under that type.
        orderType = presenter.getVisitOrderType(detail);
        showOrderType();
        refresh();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<VisitRoute.VisitItem> getItems() {
        return items;
    }

    private void showOrderType() {
        orderText.setText(orderType.getName());
    }

    @Override
    public void showVisitItems(List<VisitRoute.VisitItem> visitItems) {
        items.clear();
        items.addAll(visitItems);
        adapter.notifyDataSetChanged();
        // Every new list triggers a redraw of the route.
        presenter.showRoute(items);
    }

    @Override
    public void showEmpty() {
        items.clear();
        // Markers and lines are removed along with the rows.
        mapView.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void drawRoute(List<RouteLineBuilder> lines, List<MapCallback> markers) {
        // Each call redraws all markers and lines from scratch.
        mapView.clear();
        List<MapPoint> points = new ArrayList<>();
        for (MapCallback callback : markers) {
            // Points use the current map type's coordinate system and are collected for the zoom
            // at the end.
            MapPoint point = new MapPoint(callback.getLatitude(), callback.getLongitude(), mapView.getMapType().getCoordinateSystem());
            MapMarker marker = new MapMarker(point, toBitmap(callback.getResView()));
            marker.setTitle(callback.getTitle());
            marker.setTag(callback.getTag());
            mapView.addMarker(marker);
            points.add(point);
        }
        for (RouteLineBuilder line : lines) {
            // The width cast truncates, e.g. 4.8 becomes 4.
            Polyline polyline = new Polyline().addTexture(new ColorTexture(line.getColor()).width((int) line.getWidth()));
            for (Object point : line.getPoints()) {
                // Each line point is cast to MapCallback; any other type throws
                // ClassCastException.
                MapCallback callback = (MapCallback) point;
                polyline.addPoints(new MapPoint(callback.getLatitude(), callback.getLongitude(), mapView.getMapType().getCoordinateSystem()));
            }
            mapView.addPolyline(polyline);
        }
        // Zooms only to the marker points, with padding 40; lines alone do not trigger a zoom.
        if (!points.isEmpty()) {
            mapView.zoomToPoints(points, 40);
        }
    }

    /** The marker's numbered view as the map's icon. */
    private static Bitmap toBitmap(View view) {
        // The view needs layout params with a fixed width and height, because both are used as
        // exact measure specs.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // At least 1 by 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean isMarked(VisitRoute.VisitItem item) {
        // Matches by customer code, so the mark follows the customer when the order changes.
        return TextUtils.equals(markedCode, item.customerCode);
    }

    @Override
    public VisitOrderType getOrderType() {
        return orderType;
    }

    @Override
    public void setOrderType(VisitOrderType orderType) {
        this.orderType = orderType;
        showOrderType();
        // The new type takes effect at once by redrawing the current items.
        presenter.showRoute(items);
    }

    @Override
    public void onSaveSuccess() {
    }
}
