/*
 * Answers wish requests from the HTTP cache instead of the network, as the offline side of
 * RoutingWishRepository. It rebuilds exactly the URL and userStr parameters that
 * AsyncWishRepository used, so the lookup key matches the entry saved after an earlier online
 * fetch. A hit is delivered synchronously to the callback on the calling thread. A miss becomes a
 * failure with code 412 and a string-resource message.
 */
package com.talnodex.birthday.model.repository;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.model.BirthdayWishList;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.model.WishPage;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncWishRepository implements WishRepository {
    private final Context context;

    public SyncWishRepository(Context context) {

        this.context = context;
    }

    @Override
    public void fetchWishPage(int pageIndex, DataCallback<WishPage> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", String.valueOf(pageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AppConfig.getWishPageUrl();
        RequestParams requestParams = new RequestParams();
        // This must stay identical to the request built in AsyncWishRepository.fetchWishPage; any
        // difference in the JSON changes the key and every lookup misses.
        requestParams.put("userStr", params.toString());
        HttpCache<WishPage> cache = new HttpCache<>();
        // A TypeToken is needed because the generic type of the cache is erased at runtime, and
        // loadCache needs the concrete class to deserialize.
        Type type = new TypeToken<WishPage>() {}.getType();
        WishPage wishPage = cache.loadCache(url, requestParams, type);
        // A null result means nothing was cached for this page, for example a page never viewed
        // online.
        if (wishPage != null) {
            callback.onSuccess(wishPage);
        } else {
            callback.onFailure(412, StringResources.getString(R.string.wangluobukeyong_wufaqingqiu));
        }
    }

    @Override
    public void fetchWishList(int pageIndex, DataCallback<List<WishItem>> callback) {
        JSONObject params = new JSONObject();
        String url = AppConfig.getWishListUrl();
        RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", params.toString());
        HttpCache<BirthdayWishList> cache = new HttpCache<>();
        Type type = new TypeToken<BirthdayWishList>() {}.getType();
        // On a hit only the contents list is returned, which matches what the online path
        // delivers.
        BirthdayWishList wishList = cache.loadCache(url, requestParams, type);
        if (wishList != null) {
            callback.onSuccess(wishList.getContents());
        } else {
            callback.onFailure(412, StringResources.getString(R.string.wangluobukeyong_wufaqingqiu));
        }
    }
}
