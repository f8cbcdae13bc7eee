package com.talnodex.visit.fragment;

import com.talnodex.map.entity.MapCallback;
import com.talnodex.map.overlay.RouteLineBuilder;
import com.talnodex.visit.entity.VisitOrderType;
import com.talnodex.visit.entity.VisitRoute;

import java.util.List;

/**
 * View of {@link com.talnodex.visit.presenter.VisitRoutePresenter}: the route being arranged, its
 * customers in order and drawn on the map, and its order type.
 */
public interface VisitRouteView {
    void showVisitItems(List<VisitRoute.VisitItem> items);

    void showEmpty();

    void drawRoute(List<RouteLineBuilder> lines, List<MapCallback> markers);

    boolean isMarked(VisitRoute.VisitItem item);

    VisitOrderType getOrderType();

    void setOrderType(VisitOrderType orderType);

    void onSaveSuccess();
}
