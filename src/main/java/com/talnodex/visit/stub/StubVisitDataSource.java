/*
 * Keeps route save, load and clear in a VisitCache created with each instance and replies within
 * the same call. Every callback and refreshable is null-checked, so passing null just skips the
 * notification. Every failure reply uses code -256 with the same localized message.
 */
package com.talnodex.visit.stub;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.location.entity.Location;
import com.talnodex.mgm.R;
import com.talnodex.visit.cache.VisitCache;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.http.VisitDataSource;

import java.util.List;

/**
 * Routes are kept in the local cache; every other request reports that no data is available.
 */
public class StubVisitDataSource implements VisitDataSource {
    private final VisitCache cache = new VisitCache();

    @Override
    public void getCurrentLocation(DataCallback<Location> callback) {
        if (callback != null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void saveRoutes(List<VisitCustomer2> customers, Refreshable refreshable) {
        // The list is written before refresh is called, so a refresh that reads the routes back
        // sees the saved list.
        cache.save(customers);
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    @Override
    public void getRoutes(DataCallback<List<VisitCustomer2>> callback) {
        // The cache is read even when the callback is null. Its result goes out as a success with
        // no null or empty check.
        List<VisitCustomer2> cached = cache.load();
        if (callback != null) {
            callback.onSuccess(cached);
        }
    }

    @Override
    public void clearRoutes(Refreshable refreshable) {
        // Cleared before refresh is called, in the same order as saveRoutes.
        cache.clear();
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    @Override
    public void reverseGeocode(double longitude, double latitude, DataCallback<Location> callback) {
        if (callback != null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void getRouteDetail(String routeId, String routeCode, DataCallback<VisitRouteDetail> callback) {
        if (callback != null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void deleteRoute(String routeId, Refreshable refreshable) {
        // Deleting a route does not touch the cache; it only reports failure.
        if (refreshable != null) {
            refreshable.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void getRouteHistory(String routeId, int pageNo, int pageSize, DataCallback<List<HistoryLog>> callback) {
        if (callback != null) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }
}
