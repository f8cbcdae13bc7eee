/*
 * Posts promotion list and detail queries to the server and reports the results through a
 * DataCallback. Each method builds a JSON object from the query map, sends it as the single
 * "userStr" form parameter, and handles the reply in an anonymous RemoteResultHandler. On a result
 * code of 0, the converted data goes to the callback and is then stored in HttpCache under the
 * same URL and parameters. CachedPromotionSource reads that entry back when the device is offline.
 */
package com.talnodex.purchase_sale_stock.promotion.source;

import android.content.Context;
import android.text.TextUtils;

import cn.talnodex.promotion.Promotion;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionListResult;
import com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionQueryKeys;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程数据源,也就是sos服务端
 */
public class RemotePromotionSource implements PromotionDataSource {

    private final Context context;

    public RemotePromotionSource(Context context) {
        this.context = context;
    }

    @Override
    public void queryList(Map<String, ?> params, final DataCallback<List<Promotion>> callback) {
        // With null params the request carries "{}", and the server receives none of the defaults
        // below.
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            try {
                // Missing values default to page 1, size 30, time bounds 0 and empty status and
                // type. For example, {PAGE_NUM: 3, STATUS: "x"} sends page 3, size 30, 0, 0, "x"
                // and "". These defaults must stay in step with CachedPromotionSource, or cached
                // lookups miss.
                jsonObject.put(PromotionQueryKeys.PAGE_NUM, params.get(PromotionQueryKeys.PAGE_NUM) == null ? 1 : params.get(PromotionQueryKeys.PAGE_NUM));
                jsonObject.put(PromotionQueryKeys.PAGE_SIZE, params.get(PromotionQueryKeys.PAGE_SIZE) == null ? 30 : params.get(PromotionQueryKeys.PAGE_SIZE));
                jsonObject.put(PromotionQueryKeys.START_TIME, params.get(PromotionQueryKeys.START_TIME) == null ? 0 : params.get(PromotionQueryKeys.START_TIME));
                jsonObject.put(PromotionQueryKeys.END_TIME, params.get(PromotionQueryKeys.END_TIME) == null ? 0 : params.get(PromotionQueryKeys.END_TIME));
                jsonObject.put(PromotionQueryKeys.STATUS, params.get(PromotionQueryKeys.STATUS) == null ? "" : params.get(PromotionQueryKeys.STATUS));
                jsonObject.put(PromotionQueryKeys.TYPE, params.get(PromotionQueryKeys.TYPE) == null ? "" : params.get(PromotionQueryKeys.TYPE));
                // Absent or empty search text is left out entirely rather than sent as an empty
                // string, and a present value must be a String because it is cast.
                if (params.get(PromotionQueryKeys.SEARCH_TEXT) != null && !TextUtils.isEmpty((String) params.get(PromotionQueryKeys.SEARCH_TEXT))) {
                    jsonObject.put(PromotionQueryKeys.SEARCH_TEXT, params.get(PromotionQueryKeys.SEARCH_TEXT));
                }
            } catch (JSONException e) {
                // A failing put leaves the fields added so far in place, and the request is still
                // sent.
                e.printStackTrace();
            }
        }
        // These are final so the handler can reuse the exact URL and parameters as the cache key.
        final String url = AppConfig.getPromotionListUrl();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", jsonObject.toString());
        SOSApplication.getInstance().getHttpClient().post(url, requestParams, new RemoteResultHandler<PromotionListResult>() {

            @Override
            protected void onSuccess(RemoteResult<PromotionListResult> rawResponse, String originalResponse) {
                handleListResponse(rawResponse, originalResponse);
            }

            protected void handleListResponse(RemoteResult<PromotionListResult> recv, String originalResponse) {
                // Only result code 0 counts as success; any other code becomes failure code -1
                // with the server's description.
                if (recv.getResultCode() == 0) {
                    PromotionListResult resultObject = recv.getConvertedData();
                    // The callback runs before the save, so an exception thrown by it would skip
                    // the cache write.
                    callback.onSuccess(resultObject.items);
                    new HttpCache<List<Promotion>>().saveCache(url, requestParams, resultObject.items);
                } else {
                    callback.onFailure(-1, recv.getDesc());
                }
            }

            @Override
            protected void onFailure(int reqCode, boolean rspCallback, String msg) {
                // Transport-level failures pass the handler's request code and message through
                // unchanged.
                callback.onFailure(reqCode, msg);
            }
        });
    }

    @Override
    public void queryDetail(Map<String, ?> params, final DataCallback<Promotion> callback) {
        JSONObject jsonObj = new JSONObject();
        if (params != null) {
            try {
                // A missing type or ID becomes an empty string, matching the detail key that
                // CachedPromotionSource builds.
                jsonObj.put(PromotionQueryKeys.TYPE, params.get(PromotionQueryKeys.TYPE) == null ? "" : params.get(PromotionQueryKeys.TYPE));
                jsonObj.put(PromotionQueryKeys.ID, params.get(PromotionQueryKeys.ID) == null ? "" : params.get(PromotionQueryKeys.ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String url = AppConfig.getPromotionDetailUrl();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("userStr", jsonObj.toString());
        SOSApplication.getInstance().getHttpClient().post(url, requestParams, new RemoteResultHandler<Promotion>() {

            @Override
            protected void onSuccess(RemoteResult<Promotion> rawResponse, String originalResponse) {
                handleDetailResponse(rawResponse, originalResponse);
            }

            protected void handleDetailResponse(RemoteResult<Promotion> recv, String originalResponse) {
                if (recv.getResultCode() == 0) {
                    Promotion promotion = recv.getConvertedData();
                    callback.onSuccess(promotion);
                    // The entry is saved under the detail URL and this type and ID string, so
                    // offline detail reads hit only for promotions fetched online before.
                    new HttpCache<Promotion>().saveCache(url, requestParams, promotion);
                } else {
                    callback.onFailure(-1, recv.getDesc());
                }
            }

            @Override
            protected void onFailure(int reqCode, boolean rspCallback, String msg) {
                callback.onFailure(reqCode, msg);
            }
        });
    }
}
