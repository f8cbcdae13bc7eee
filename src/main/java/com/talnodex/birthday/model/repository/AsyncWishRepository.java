/*
 * Fetches wish pages and wish lists from the server by HTTP POST and caches each successful
 * response. Each request wraps its parameters as a JSON string under the userStr form field. On
 * success the converted payload goes to the caller's DataCallback first, and is then saved in
 * HttpCache keyed by URL and request parameters, the same key SyncWishRepository reads back when
 * offline. Failures pass the code and message straight to the callback.
 */
package com.talnodex.birthday.model.repository;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.birthday.model.BirthdayWishList;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.model.WishPage;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWishRepository implements WishRepository {
    private final Context context;

    public AsyncWishRepository(Context context) {
        this.context = context;
    }

    @Override
    public void fetchWishPage(int pageIndex, final DataCallback<WishPage> callback) {
        // For pageIndex 3 this builds {"pageIndex":"3"}, with the index sent as a string, and that
        // JSON text becomes the userStr value.
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", String.valueOf(pageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = AppConfig.getWishPageUrl();
        // url and requestParams are final because the handler captures them and uses them as the
        // cache key once the response arrives.
        final RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", params.toString());
        SOSApplication.getInstance().getHttpClient().post(url, requestParams, new RemoteResultHandler<WishPage>() {

            @Override
            protected void onSuccess(RemoteResult<WishPage> data, String msg) {
                handleResult(data, msg);
            }
            // The callback is notified before the cache write, so the caller sees the data even if
            // saving it takes time.
            protected void handleResult(RemoteResult<WishPage> result, String msg) {
                WishPage wishPage = result.getConvertedData();
                callback.onSuccess(wishPage);
                // The cache key must match the one SyncWishRepository rebuilds, or an offline read
                // will not find this entry.
                HttpCache<WishPage> cache = new HttpCache<>();
                cache.saveCache(url, requestParams, wishPage);
            }

            @Override
            protected void onFailure(int code, boolean online, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void fetchWishList(int pageIndex, final DataCallback<List<WishItem>> callback) {
        // The userStr value here is an empty JSON object, and SyncWishRepository builds the same
        // one, so the cache key matches.
        JSONObject params = new JSONObject();
        final String url = AppConfig.getWishListUrl();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", params.toString());
        SOSApplication.getInstance().getHttpClient().post(url, requestParams, new RemoteResultHandler<BirthdayWishList>() {

            @Override
            protected void onSuccess(RemoteResult<BirthdayWishList> data, String msg) {
                handleResult(data, msg);
            }

            protected void handleResult(RemoteResult<BirthdayWishList> result, String msg) {
                BirthdayWishList wishList = result.getConvertedData();
                // The caller receives only the contents list, while the whole BirthdayWishList
                // object is what gets cached.
                callback.onSuccess(wishList.getContents());
                HttpCache<BirthdayWishList> cache = new HttpCache<>();
                cache.saveCache(url, requestParams, wishList);
            }

            @Override
            protected void onFailure(int code, boolean online, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
