/*
 * Every operation reports through a callback: results go through DataCallback, and completion of
 * saves, clears and deletes goes through Refreshable. The location calls cover the current
 * position and reverse geocoding, which takes longitude before latitude. Route history is read
 * page by page with pageNo and pageSize.
 */
package com.talnodex.visit.http;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.location.entity.Location;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRouteDetail;

import java.util.List;

/**
 * 拜访路线的数据来源: 正在编排的路线客户, 位置, 以及服务器上的路线详情、删除和历史
 */
public interface VisitDataSource {
    void getCurrentLocation(DataCallback<Location> callback);

    void saveRoutes(List<VisitCustomer2> customers, Refreshable refreshable);

    void getRoutes(DataCallback<List<VisitCustomer2>> callback);

    void clearRoutes(Refreshable refreshable);

    void reverseGeocode(double longitude, double latitude, DataCallback<Location> callback);

    void getRouteDetail(String routeId, String routeCode, DataCallback<VisitRouteDetail> callback);

    void deleteRoute(String routeId, Refreshable refreshable);

    void getRouteHistory(String routeId, int pageNo, int pageSize, DataCallback<List<HistoryLog>> callback);
}
