/*
 * Chooses, on each call, between the remote and cached promotion sources depending on whether the
 * network is available, so callers see a single PromotionDataSource. Instances come only from
 * create(), which builds both sources with the application context.
 */
package com.talnodex.purchase_sale_stock.promotion.source;

import android.content.Context;

import cn.talnodex.promotion.Promotion;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.util.NetworkUtil;

import java.util.List;
import java.util.Map;

/**
 * 促销数据源路由器: 有网络时使用远程数据源,否则使用本地缓存
 */
public class PromotionSourceRouter implements PromotionDataSource {

    private final PromotionDataSource remoteSource;
    private final PromotionDataSource cachedSource;

    public static PromotionSourceRouter create() {
        Context context = SOSApplication.getAppContext().getApplicationContext();
        PromotionDataSource remote = new RemotePromotionSource(context);
        PromotionDataSource cached = new CachedPromotionSource(context);
        return new PromotionSourceRouter(remote, cached);
    }

    private PromotionSourceRouter(PromotionDataSource remoteSource, PromotionDataSource cachedSource) {
        this.remoteSource = remoteSource;
        this.cachedSource = cachedSource;
    }

    @Override
    public void queryList(Map<String, ?> params, DataCallback<List<Promotion>> callback) {
        // Connectivity is checked again on every call, so a change between queries switches the
        // source. An offline read succeeds only for queries the remote source cached earlier.
        if (NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            remoteSource.queryList(params, callback);
        } else {
            cachedSource.queryList(params, callback);
        }
    }

    @Override
    public void queryDetail(Map<String, ?> params, DataCallback<Promotion> callback) {
        if (NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            remoteSource.queryDetail(params, callback);
        } else {
            cachedSource.queryDetail(params, callback);
        }
    }
}
