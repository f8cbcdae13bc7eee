/*
 * Gives the visit pages one object over three stores: a VisitCache, a local source built on
 * StubVisitDataSource, and a remote source built on RemoteVisitDataSource with the application
 * context. loadVisitCustomers and saveVisitCustomers use the cache. The three other customer load
 * and save pairs all map to the same local getRoutes and saveRoutes calls, so they read and write
 * one list. Locating, geocoding, and route detail, deletion and history go to the remote source.
 */
package com.talnodex.visit.http;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.location.entity.Location;
import com.talnodex.visit.cache.VisitCache;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.remote.RemoteVisitDataSource;
import com.talnodex.visit.stub.StubVisitDataSource;

import java.util.List;

/**
 * 拜访路线的数据: 正在编排的路线客户存在本地缓存 ({@link StubVisitDataSource}), 路线详情、删除和历史
 * 来自服务器 ({@link RemoteVisitDataSource}, 同步请求)。回调在调用线程上
 */
public class VisitRepository {
    /**
     * All three stores are created with the repository, one set for each instance.
     */
    private final VisitCache cache = new VisitCache();
    private final VisitDataSource local = new StubVisitDataSource();
    private final VisitDataSource remote = new RemoteVisitDataSource(SOSApplication.getAppContext());

    /**
     * Hands the cache's current list to onSuccess at once; onFailure is not called here.
     */
    public void loadVisitCustomers(DataCallback<List<VisitCustomer2>> callback) {
        callback.onSuccess(cache.load());
    }

    public void saveVisitCustomers(List<VisitCustomer2> customers, Refreshable refreshable) {
        // The refresh runs right after the cache save returns, and a null refreshable is allowed.
        cache.save(customers);
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    public void fetchCustomers(DataCallback<List<VisitCustomer2>> callback) {
        local.getRoutes(callback);
    }

    public void saveCustomers(List<VisitCustomer2> customers, Refreshable refreshable) {
        local.saveRoutes(customers, refreshable);
    }

    public void loadVisitList(DataCallback<List<VisitCustomer2>> callback) {
        local.getRoutes(callback);
    }

    public void uploadVisitList(List<VisitCustomer2> customers, Refreshable refreshable) {
        local.saveRoutes(customers, refreshable);
    }

    public void loadSelectedCustomers(DataCallback<List<VisitCustomer2>> callback) {
        local.getRoutes(callback);
    }

    public void saveSelectedCustomers(List<VisitCustomer2> customers, Refreshable refreshable) {
        local.saveRoutes(customers, refreshable);
    }

    public void locate(DataCallback<Location> callback) {
        remote.getCurrentLocation(callback);
    }

    public void reverseGeocode(double longitude, double latitude, DataCallback<Location> callback) {
        remote.reverseGeocode(longitude, latitude, callback);
    }

    /**
     * Clears the local data source, not the VisitCache that loadVisitCustomers reads.
     */
    public void clearCache(Refreshable refreshable) {
        local.clearRoutes(refreshable);
    }

    public void loadRouteDetail(String routeId, String routeCode, DataCallback<VisitRouteDetail> callback) {
        remote.getRouteDetail(routeId, routeCode, callback);
    }

    public void deleteRoute(String routeId, Refreshable refreshable) {
        remote.deleteRoute(routeId, refreshable);
    }

    public void loadHistory(String routeId, int pageNo, int pageSize, DataCallback<List<HistoryLog>> callback) {
        remote.getRouteHistory(routeId, pageNo, pageSize, callback);
    }
}
