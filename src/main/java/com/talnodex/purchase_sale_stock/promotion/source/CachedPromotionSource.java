/*
 * Serves promotion list and detail queries from the local HTTP cache instead of the network. Each
 * method rebuilds the same JSON "userStr" request parameter that the remote source posts, then
 * looks the result up in HttpCache by URL and those parameters. A hit therefore needs a query that
 * matches one the remote source saved earlier. Hits and misses are both reported at once through
 * the given DataCallback.
 */
package com.talnodex.purchase_sale_stock.promotion.source;

import android.content.Context;
import android.text.TextUtils;

import cn.talnodex.promotion.Promotion;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionQueryKeys;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存(从远程接口返回数据时缓存)
 */
public class CachedPromotionSource implements PromotionDataSource {

    private final Context context;

    public CachedPromotionSource(Context context) {
        this.context = context;
    }

    @Override
    public void queryList(Map<String, ?> params, DataCallback<List<Promotion>> callback) {
        // An empty object is kept when params is null, so the cache key then carries "{}".
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            try {
                // These defaults mirror the remote source so the keys match. For example, params
                // holding only PAGE_NUM=2 yields page 2, size 30, start and end time 0, and empty
                // status and type.
                jsonObject.put(PromotionQueryKeys.PAGE_NUM, params.get(PromotionQueryKeys.PAGE_NUM) == null ? 1 : params.get(PromotionQueryKeys.PAGE_NUM));
                jsonObject.put(PromotionQueryKeys.PAGE_SIZE, params.get(PromotionQueryKeys.PAGE_SIZE) == null ? 30 : params.get(PromotionQueryKeys.PAGE_SIZE));
                jsonObject.put(PromotionQueryKeys.START_TIME, params.get(PromotionQueryKeys.START_TIME) == null ? 0 : params.get(PromotionQueryKeys.START_TIME));
                jsonObject.put(PromotionQueryKeys.END_TIME, params.get(PromotionQueryKeys.END_TIME) == null ? 0 : params.get(PromotionQueryKeys.END_TIME));
                jsonObject.put(PromotionQueryKeys.STATUS, params.get(PromotionQueryKeys.STATUS) == null ? "" : params.get(PromotionQueryKeys.STATUS));
                jsonObject.put(PromotionQueryKeys.TYPE, params.get(PromotionQueryKeys.TYPE) == null ? "" : params.get(PromotionQueryKeys.TYPE));
                // The search text is added only when it is non-empty, and it must be a String
                // because it is cast before the emptiness check.
                if (params.get(PromotionQueryKeys.SEARCH_TEXT) != null && !TextUtils.isEmpty((String) params.get(PromotionQueryKeys.SEARCH_TEXT))) {
                    jsonObject.put(PromotionQueryKeys.SEARCH_TEXT, params.get(PromotionQueryKeys.SEARCH_TEXT));
                }
            } catch (JSONException e) {
                // A failed put is only printed; the keys added before it are still used, and the
                // lookup may then miss.
                e.printStackTrace();
            }
        }
        String url = AppConfig.getPromotionListUrl();
        RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", jsonObject.toString());
        HttpCache<List<Promotion>> cache = new HttpCache<>();
        Type type = new TypeToken<List<Promotion>>() {
        }.getType();
        // A null result means nothing was stored for this exact URL and parameter string.
        List<Promotion> result = cache.loadCache(url, requestParams, type);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            // Code -1 marks a cache miss; the message comes from a string resource.
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }

    @Override
    public void queryDetail(Map<String, ?> params, DataCallback<Promotion> callback) {
        JSONObject jsonObj = new JSONObject();
        if (params != null) {
            try {
                // The fields and defaults match the remote detail request, and a missing ID falls
                // back to an empty string.
                jsonObj.put(PromotionQueryKeys.TYPE, params.get(PromotionQueryKeys.TYPE) == null ? "" : params.get(PromotionQueryKeys.TYPE));
                jsonObj.put(PromotionQueryKeys.ID, params.get(PromotionQueryKeys.ID) == null ? "" : params.get(PromotionQueryKeys.ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String url = AppConfig.getPromotionDetailUrl();
        RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", jsonObj.toString());
        HttpCache<Promotion> cache = new HttpCache<>();
        Type type = new TypeToken<Promotion>() {
        }.getType();
        // This lookup succeeds only if a detail for this type and ID was saved by an earlier
        // successful remote call.
        Promotion result = cache.loadCache(url, requestParams, type);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }
}
