/*
 * Fetches in/out storage records by turning a caller's map into request parameters, passing them
 * to HttpCache.loadCache and reporting the parsed result on a DataCallback. Each method fills in
 * paging defaults, picks a URL and calls the callback before it returns. It calls onSuccess with
 * the parsed value, or onFailure(-1, wangluoyichang_qingjianchawangluo message) when loadCache
 * returns null. Three methods wrap their JSON in a single userStr parameter, while
 * queryRecordPageByFilters builds its parameters with RequestParamBuilder.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity.RequestKeys;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordRemoteRepository implements InOutRepository {
    private final Context context;

    public RecordRemoteRepository(Context context) {
        this.context = context;
    }

    @Override
    public void queryRecordList(Map<String, Object> map, DataCallback<List<RecordDetailBean>> callback) {
        JSONObject object = new JSONObject();
        // Starts at 1, so a null map uses getRecordListUrl. Any other INOUT_TYPE value picks
        // getRecordListUrlOther.
        int type = 1;
        if (map != null) {
            try {
                // A non-null map must carry INOUT_TYPE as an Integer, since the cast unboxes it
                // and only JSONException is caught here.
                type = (int) map.get(RequestKeys.INOUT_TYPE);
                // Missing paging and time keys get defaults: page 1, size 30, start and end 0. For
                // example, {INOUT_TYPE: 2, PAGE_NUM: 3} sends page 3, size 30 and times 0 to the
                // Other URL.
                object.put(RequestKeys.PAGE_NUM, map.get(RequestKeys.PAGE_NUM) == null ? 1 : map.get(RequestKeys.PAGE_NUM));
                object.put(RequestKeys.PAGE_SIZE, map.get(RequestKeys.PAGE_SIZE) == null ? 30 : map.get(RequestKeys.PAGE_SIZE));
                object.put(RequestKeys.START_TIME, map.get(RequestKeys.START_TIME) == null ? 0 : map.get(RequestKeys.START_TIME));
                object.put(RequestKeys.END_TIME, map.get(RequestKeys.END_TIME) == null ? 0 : map.get(RequestKeys.END_TIME));
                // TYPE and WAREHOUSEID are sent only when present, so the server sees no key
                // rather than a null.
                if (map.get(RequestKeys.TYPE) != null) {
                    object.put(RequestKeys.TYPE, map.get(RequestKeys.TYPE));
                }
                if (map.get(RequestKeys.WAREHOUSEID) != null) {
                    object.put(RequestKeys.WAREHOUSEID, map.get(RequestKeys.WAREHOUSEID));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String url = 1 == type ? AppConfig.getRecordListUrl() : AppConfig.getRecordListUrlOther();
        RequestParams params = new RequestParams();
        params.put("userStr", object.toString());
        // A null return is the only failure signal. The anonymous TypeToken subclass keeps the
        // List<RecordDetailBean> element type for parsing.
        List<RecordDetailBean> list = new HttpCache<List<RecordDetailBean>>().loadCache(url, params, new TypeToken<List<RecordDetailBean>>() {}.getType());
        if (list != null) {
            callback.onSuccess(list);
        } else {
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }

    @Override
    public void queryRecordDetail(Map<String, Object> map, DataCallback<RecordDetailBean> callback) {
        JSONObject object = new JSONObject();
        int type = 1;
        if (map != null) {
            try {
                // Only ID is sent. INOUT_TYPE chooses between the two detail URLs, as in
                // queryRecordList.
                type = (int) map.get(RequestKeys.INOUT_TYPE);
                object.put(RequestKeys.ID, map.get(RequestKeys.ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A null map leaves type 1 and an empty JSON object, so the request goes to
        // getRecordDetailUrl with no ID.
        String url = 1 == type ? AppConfig.getRecordDetailUrl() : AppConfig.getRecordDetailUrlOther();
        RequestParams params = new RequestParams();
        params.put("userStr", object.toString());
        RecordDetailBean cache = new HttpCache<RecordDetailBean>().loadCache(url, params, new TypeToken<RecordDetailBean>() {}.getType());
        if (cache != null) {
            callback.onSuccess(cache);
        } else {
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }


    @Override
    public void queryRecordPageByFilters(Map<String, Object> queryMap, DataCallback<List<RecordDetailBean>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        if (queryMap != null) {
            try {
                // Uses the same paging defaults as the other list queries. FILTERS is added,
                // serialized as JSON, only when non-null. Because the catch takes any Exception, a
                // failure here still sends whatever the builder already holds.
                builder.put(RequestKeys.PAGE_NUM, queryMap.get(RequestKeys.PAGE_NUM) == null ? 1 : queryMap.get(RequestKeys.PAGE_NUM))
                        .put(RequestKeys.PAGE_SIZE, queryMap.get(RequestKeys.PAGE_SIZE) == null ? 30 : queryMap.get(RequestKeys.PAGE_SIZE))
                        .putAsJsonIfNotNull(RequestKeys.FILTERS, queryMap.get(RequestKeys.FILTERS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This method and searchRecordList both post to getRecordPageUrl. They differ only in the
        // parameters sent.
        String url = AppConfig.getRecordPageUrl();
        // These parameters come straight from the builder, not from a userStr JSON string.
        RequestParams params = builder.build();
        List<RecordDetailBean> cache = new HttpCache<List<RecordDetailBean>>().loadCache(url, params, new TypeToken<List<RecordDetailBean>>() {}.getType());
        if (cache != null) {
            callback.onSuccess(cache);
        } else {
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }

    @Override
    public void searchRecordList(Map<String, Object> map, DataCallback<List<RecordDetailBean>> callback) {
        JSONObject object = new JSONObject();
        if (map != null) {
            try {
                object.put(RequestKeys.PAGE_NUM, map.get(RequestKeys.PAGE_NUM) == null ? 1 : map.get(RequestKeys.PAGE_NUM));
                object.put(RequestKeys.PAGE_SIZE, map.get(RequestKeys.PAGE_SIZE) == null ? 30 : map.get(RequestKeys.PAGE_SIZE));
                // SEARCH_TEXT must be a String. Null or empty text is left out, so the request
                // pages through records with no text filter.
                if (map.get(RequestKeys.SEARCH_TEXT) == null || TextUtils.isEmpty((String) map.get(RequestKeys.SEARCH_TEXT))) {
                    ;
                } else {
                    object.put(RequestKeys.SEARCH_TEXT, map.get(RequestKeys.SEARCH_TEXT));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String url = AppConfig.getRecordPageUrl();
        RequestParams params = new RequestParams();
        params.put("userStr", object.toString());
        List<RecordDetailBean> cache = new HttpCache<List<RecordDetailBean>>().loadCache(url, params, new TypeToken<List<RecordDetailBean>>() {}.getType());
        if (cache != null) {
            callback.onSuccess(cache);
        } else {
            callback.onFailure(-1, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
        }
    }
}
