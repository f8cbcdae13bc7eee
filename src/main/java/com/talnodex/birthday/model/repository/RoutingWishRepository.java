/*
 * Sends each wish request either to the network repository or to the cache-backed repository. The
 * choice is made again on every call, based on current network availability. Both delegates share
 * the WishRepository interface and the caller's callback is passed through unchanged, so callers
 * cannot tell which path answered.
 */
package com.talnodex.birthday.model.repository;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.model.WishPage;
import com.talnodex.lib.common.utils.NetworkUtils;

import java.util.List;

public class RoutingWishRepository implements WishRepository {
    private final WishRepository online;
    private final WishRepository offline;

    /**
     * Builds both delegates from the application context rather than a caller's context, so the
     * repositories hold no reference to a short-lived screen.
     */
    public static RoutingWishRepository create() {
        Context app = SOSApplication.getAppContext().getApplicationContext();
        AsyncWishRepository onlineRepository = new AsyncWishRepository(app);
        SyncWishRepository offlineRepository = new SyncWishRepository(app);
        return new RoutingWishRepository(onlineRepository, offlineRepository);
    }

    private RoutingWishRepository(WishRepository onlineRepository, WishRepository offlineRepository) {
        this.online = onlineRepository;
        this.offline = offlineRepository;
    }

    @Override
    public void fetchWishPage(int pageIndex, DataCallback<WishPage> callback) {
        // Connectivity is checked per call, not once at creation, so a repository created offline
        // still uses the network once it returns.
        if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            online.fetchWishPage(pageIndex, callback);
        } else {
            offline.fetchWishPage(pageIndex, callback);
        }
    }

    @Override
    public void fetchWishList(int pageIndex, DataCallback<List<WishItem>> callback) {
        if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            online.fetchWishList(pageIndex, callback);
        } else {
            offline.fetchWishList(pageIndex, callback);
        }
    }
}
