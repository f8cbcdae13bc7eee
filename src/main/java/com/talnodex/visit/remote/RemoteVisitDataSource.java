/*
 * Implements the visit data source against the device location service and the server. Location
 * and reverse-geocoding requests go through a LocationFetcher and report back through the
 * fetcher's listener. Route detail, deletion and history are synchronous requests on the
 * application's HTTP client, and their callback fires before the method returns. Saving, loading
 * and clearing routes are not served here and report failure at once. Code -254 is used only when
 * the request itself did not succeed; every other failure uses -256.
 */
package com.talnodex.visit.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.location.locator.LocationFetcher;
import com.talnodex.location.listener.adapter.LocationCallback;
import com.talnodex.location.listener.adapter.LocationErrorCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.http.VisitDataSource;

import java.util.List;

public class RemoteVisitDataSource implements VisitDataSource {
    private final Context context;

    public RemoteVisitDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void getCurrentLocation(final DataCallback<Location> callback) {
        // The fetcher is given the application context, not this object's context field. The
        // listener forwards a fix as a success. On failure it runs the base handler first, then
        // reports -256 with a localized message.
        LocationFetcher fetcher = new LocationFetcher(SOSApplication.getAppContext(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onSuccess(location);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                callback.onFailure(-256, StringResources.getString(R.string.dingweishibai));
            }
        });
        fetcher.setProvider("com.talnodex.sales.gaode");
        fetcher.start();
    }

    @Override
    public void saveRoutes(List<VisitCustomer2> customers, Refreshable refreshable) {
        // This source keeps no routes: the list is ignored and failure is reported at once.
        refreshable.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getRoutes(DataCallback<List<VisitCustomer2>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void clearRoutes(Refreshable refreshable) {
        if (refreshable != null) {
            refreshable.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        }
    }

    @Override
    public void reverseGeocode(double longitude, double latitude, final DataCallback<Location> callback) {
        // Errors pass the fetcher's own error text as the message under code -256.
        LocationFetcher fetcher = new LocationFetcher(SOSApplication.getAppContext(), new LocationErrorCallback() {
            @Override
            public void onLocation(Location location) {
                callback.onSuccess(location);
            }

            @Override
            public void onError(String error) {
                callback.onFailure(-256, error);
            }
        });
        fetcher.setProvider("com.talnodex.sales.gaode");
        // Only latitude and longitude are set on the query point. The arguments arrive longitude
        // first, while the setters are called latitude first.
        com.talnodex.location.entity.Location l = new com.talnodex.location.entity.Location();
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        fetcher.resolveAddress(l);
    }

    @Override
    public void getRouteDetail(String routeId, String routeCode, DataCallback<VisitRouteDetail> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("routeId", (Object) routeId);
        // routeCode is optional, and a null or empty value leaves it out of the request. routeId
        // is always added.
        if (!TextUtils.isEmpty(routeCode)) {
            paramBuilder.put("routeCode", (Object) routeCode);
        }
        // The client returns its result directly, so whichever callback method is chosen below
        // runs before this method returns.
        ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient()
                .request(AppConfig.getRouteDetailUrl(), paramBuilder.build(), VisitRouteDetail.class);
        if (holder.isSuccess()) {
            RemoteResult data = holder.data;
            // Three layers must pass: the transport holder, the server's success flag, and a
            // non-null converted payload. Example: a reply with success false and a description
            // gives -256 with that description. A holder with no data gives -256 with a local
            // message.
            if (data != null && data.isSuccess() && data.getConvertedData() != null) {
                ((DataCallback) callback).onSuccess(data.getConvertedData());
            } else {
                callback.onFailure(-256, data != null ? data.getDesc() : StringResources.getString(R.string.return_erro));
            }
        } else {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }

    @Override
    public void deleteRoute(String routeId, Refreshable refreshable) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("id", (Object) routeId);
        ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient()
                .request(AppConfig.getDeleteRouteUrl(), paramBuilder.build(), JsonElement.class);
        if (holder.isSuccess()) {
            RemoteResult data = holder.data;
            if (data != null && data.isSuccess()) {
                // Success triggers refresh so the caller can reload. On failure the server's
                // description is not used, only a local message.
                refreshable.refresh();
            } else {
                refreshable.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
        } else {
            refreshable.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }

    @Override
    public void getRouteHistory(String routeId, int pageNo, int pageSize, DataCallback<List<HistoryLog>> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("routeId", (Object) routeId);
        // The page number is sent under the name pageIndex.
        paramBuilder.put("pageIndex", pageNo);
        paramBuilder.put("pageSize", pageSize);

        ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestWithType(AppConfig.getRouteHistoryUrl(), paramBuilder.build(), new TypeToken<List<HistoryLog>>(){});

        if (holder.isSuccess()) {
            RemoteResult data = holder.data;
            // An empty list counts as success; only a null payload fails.
            if (data != null && data.isSuccess() && data.getConvertedData() != null) {
                ((DataCallback) callback).onSuccess(data.getConvertedData());
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            }
        } else {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }
}
