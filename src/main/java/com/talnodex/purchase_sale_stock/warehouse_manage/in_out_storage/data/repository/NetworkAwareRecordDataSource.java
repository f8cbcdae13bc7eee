/*
 * Chooses, on every call, between two InOutRepository implementations based on connectivity. Each
 * of the four query methods asks NetworkUtil whether the network is available at that moment, then
 * forwards the same param map and callback unchanged to the online source, or to the offline
 * source when it is not. No result is altered or merged, so whichever source is chosen alone
 * answers the callback. Instances come only from create, which wires a RemoteRecordDataSource as
 * the online source and a RecordRemoteRepository as the offline source, both over the application
 * context.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;
import com.talnodex.util.NetworkUtil;

import java.util.List;
import java.util.Map;

/**
 * Delegates to the online source when the network is available, otherwise to the fallback source.
 */
public class NetworkAwareRecordDataSource implements InOutRepository {
    private final InOutRepository onlineSource;
    private final InOutRepository offlineSource;

    /**
     * Both sources get the application context rather than a screen's context, so holding this
     * repository does not tie it to any Activity lifecycle.
     */
    public static NetworkAwareRecordDataSource create() {
        Context applicationContext = SOSApplication.getAppContext().getApplicationContext();
        RemoteRecordDataSource onlineSource = new RemoteRecordDataSource(applicationContext);
        RecordRemoteRepository offlineSource = new RecordRemoteRepository(applicationContext);
        return new NetworkAwareRecordDataSource(onlineSource, offlineSource);
    }

    /**
     * Private so that construction goes through create; the two sources are final and stay fixed
     * for the life of the instance.
     */
    private NetworkAwareRecordDataSource(InOutRepository onlineSource, InOutRepository offlineSource) {
        this.onlineSource = onlineSource;
        this.offlineSource = offlineSource;
    }

    @Override
    public void queryRecordList(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback) {
        // Connectivity is sampled on each call rather than cached, so a query issued right after
        // the network drops goes to the offline source; the check happens only before dispatch, so
        // a connection lost mid-request is not rerouted here.
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkAvailable) {
            onlineSource.queryRecordList(param, callback);
        } else {
            offlineSource.queryRecordList(param, callback);
        }
    }

    @Override
    public void queryRecordDetail(Map<String, Object> param, DataCallback<RecordDetailBean> callback) {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkAvailable) {
            onlineSource.queryRecordDetail(param, callback);
        } else {
            offlineSource.queryRecordDetail(param, callback);
        }
    }

    @Override
    public void queryRecordPageByFilters(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback) {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkAvailable) {
            onlineSource.queryRecordPageByFilters(param, callback);
        } else {
            offlineSource.queryRecordPageByFilters(param, callback);
        }
    }

    @Override
    public void searchRecordList(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback) {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext());
        if (networkAvailable) {
            onlineSource.searchRecordList(param, callback);
        } else {
            offlineSource.searchRecordList(param, callback);
        }
    }
}
