/*
 * Implements the record queries against the server through the application's asynchronous HTTP
 * client. Each method turns the caller's param map into request parameters, using page 1 and page
 * size 30 when those are absent, picks a URL from AppConfig and posts it. On a result code of 0
 * the converted data goes to the callback and is then stored in HttpCache keyed by the URL and the
 * params. Any other code is reported as failure -1 with the server's description, and transport
 * failures pass the status code and raw body through. The list, detail and search methods wrap
 * their JSON in a single userStr form field, while the filter query posts builder-made params
 * directly.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity.RecordListResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity.RequestKeys;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteRecordDataSource implements InOutRepository {

    private final Context context;

    public RemoteRecordDataSource(Context context) {
        this.context = context;
    }

    /**
     * INOUT_TYPE selects the endpoint: 1, which is also the default when param is null, means
     * in-records, and any other value means out-records; start and end times default to 0, and
     * TYPE and WAREHOUSEID are sent only when present.
     */
    @Override
    public void queryRecordList(Map<String, Object> param, final DataCallback<List<RecordDetailBean>> callback) {
        JSONObject requestParam = new JSONObject();
        int type = 1;
        if (param != null) {
            try {
                // The cast unboxes directly, so a non-null param must hold INOUT_TYPE as an
                // Integer; a missing key throws a NullPointerException, which the JSONException
                // catch below does not handle.
                type = (int) param.get(RequestKeys.INOUT_TYPE);
                // Example: a map holding only INOUT_TYPE 2 and PAGE_NUM 3 yields PAGE_NUM 3,
                // PAGE_SIZE 30, START_TIME 0 and END_TIME 0, posted to the out-record list URL.
                requestParam.put(RequestKeys.PAGE_NUM, param.get(RequestKeys.PAGE_NUM) == null ? 1 : param.get(RequestKeys.PAGE_NUM));
                requestParam.put(RequestKeys.PAGE_SIZE, param.get(RequestKeys.PAGE_SIZE) == null ? 30 : param.get(RequestKeys.PAGE_SIZE));
                requestParam.put(RequestKeys.START_TIME, param.get(RequestKeys.START_TIME) == null ? 0 : param.get(RequestKeys.START_TIME));
                requestParam.put(RequestKeys.END_TIME, param.get(RequestKeys.END_TIME) == null ? 0 : param.get(RequestKeys.END_TIME));
                if (param.get(RequestKeys.TYPE) != null) {
                    requestParam.put(RequestKeys.TYPE, param.get(RequestKeys.TYPE));
                }
                if (param.get(RequestKeys.WAREHOUSEID) != null) {
                    requestParam.put(RequestKeys.WAREHOUSEID, param.get(RequestKeys.WAREHOUSEID));
                }
            } catch (JSONException e) {
                // A JSONException stops filling at the failing key, and the request is still sent
                // with whatever fields were added before it.
                ThrowableExtension.printStackTrace(e);
            }
        }
        final String url;
        if (1 == type) {
            url = AppConfig.getInRecordListUrl();
        } else {
            url = AppConfig.getOutRecordListUrl();
        }
        // The whole JSON object travels as one serialized string in the userStr form field, not as
        // separate form fields.
        final RequestParams params = new RequestParams();
        params.put("userStr", requestParam.toString());
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler<RecordListResponse>() {
            @Override
            protected void onSuccess(RemoteResult<RecordListResponse> result, String rawResult) {
                // Result code 0 means success; the caller receives the list before it is written
                // to the cache, and the very url and params used for the request form the cache
                // key.
                if (result.getResultCode() == 0) {
                    RecordListResponse convertedResult = result.getConvertedData();
                    callback.onSuccess(convertedResult.result);
                    new HttpCache<List<RecordDetailBean>>().saveCache(url, params, convertedResult.result);
                } else {
                    // Server-side errors always reach the caller as code -1, so only the server's
                    // description, not its own result code, is passed on.
                    callback.onFailure(-1, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean fromExpired, String rawJsonData) {
                // fromExpired is not consulted; the raw response body is handed over as the
                // failure message.
                callback.onFailure(statusCode, rawJsonData);
            }
        });

    }

    /**
     * Sends only the record ID; INOUT_TYPE picks the in-detail URL for 1 and the out-detail URL
     * otherwise, and must be present as an Integer just as in queryRecordList.
     */
    @Override
    public void queryRecordDetail(Map<String, Object> param, final DataCallback<RecordDetailBean> callback) {
        JSONObject requestParam = new JSONObject();
        int type = 1;
        if (param != null) {
            try {
                type = (int) param.get(RequestKeys.INOUT_TYPE);
                requestParam.put(RequestKeys.ID, param.get(RequestKeys.ID));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        final String url;
        if (1 == type) {
            url = AppConfig.getInRecordDetailUrl();
        } else {
            url = AppConfig.getOutRecordDetailUrl();
        }
        final RequestParams params = new RequestParams();
        params.put("userStr", requestParam.toString());
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler<RecordDetailBean>() {
            @Override
            protected void onSuccess(RemoteResult<RecordDetailBean> result, String rawResult) {
                if (result.getResultCode() == 0) {
                    RecordDetailBean convertedResult = result.getConvertedData();
                    callback.onSuccess(convertedResult);
                    // The whole detail bean is cached, in contrast to the list methods, which
                    // cache only the inner result list.
                    new HttpCache<RecordDetailBean>().saveCache(url, params, convertedResult);
                } else {
                    callback.onFailure(-1, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean fromExpired, String rawJsonData) {
                callback.onFailure(statusCode, rawJsonData);
            }
        });

    }

    /**
     * Unlike the other methods, this one has no in/out choice and no userStr wrapper: params are
     * built by RequestParamBuilder and posted as they are, with FILTERS serialized to JSON only
     * when it is non-null.
     */
    @Override
    public void queryRecordPageByFilters(Map<String, Object> param, final DataCallback<List<RecordDetailBean>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        try {
            if (param != null) {
                builder.put(RequestKeys.PAGE_NUM, param.get(RequestKeys.PAGE_NUM) == null ? 1 : param.get(RequestKeys.PAGE_NUM))
                        .put(RequestKeys.PAGE_SIZE, param.get(RequestKeys.PAGE_SIZE) == null ? 30 : param.get(RequestKeys.PAGE_SIZE))
                        .putAsJsonIfNotNull(RequestKeys.FILTERS, param.get(RequestKeys.FILTERS));

            }
        } catch (Exception e) {
            // The broad catch covers anything the builder's JSON conversion throws; the request
            // still goes out with the fields already put.
            ThrowableExtension.printStackTrace(e);
        }
        final String url = AppConfig.getRecordPageByFiltersUrl();
        // When param is null the builder stays empty, so the request carries no paging fields at
        // all, whereas a non-null map without them gets 1 and 30.
        final RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler<RecordListResponse>() {
            @Override
            protected void onSuccess(RemoteResult<RecordListResponse> result, String rawResult) {
                if (result.getResultCode() == 0) {
                    RecordListResponse convertedResult = result.getConvertedData();
                    callback.onSuccess(convertedResult.result);
                    new HttpCache<List<RecordDetailBean>>().saveCache(url, params, convertedResult.result);
                } else {
                    callback.onFailure(-1, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean fromExpired, String rawJsonData) {
                callback.onFailure(statusCode, rawJsonData);
            }
        });
    }

    /**
     * SEARCH_TEXT is sent only when it is a non-empty string, otherwise the request carries just
     * paging; a non-String value makes the cast throw ClassCastException, which the JSONException
     * catch does not handle.
     */
    @Override
    public void searchRecordList(Map<String, Object> param, final DataCallback<List<RecordDetailBean>> callback) {
        JSONObject requestParam = new JSONObject();
        if (param != null) {
            try {
                requestParam.put(RequestKeys.PAGE_NUM, param.get(RequestKeys.PAGE_NUM) == null ? 1 : param.get(RequestKeys.PAGE_NUM));
                requestParam.put(RequestKeys.PAGE_SIZE, param.get(RequestKeys.PAGE_SIZE) == null ? 30 : param.get(RequestKeys.PAGE_SIZE));
                if (param.get(RequestKeys.SEARCH_TEXT) != null && !TextUtils.isEmpty((String) param.get(RequestKeys.SEARCH_TEXT))) {
                    requestParam.put(RequestKeys.SEARCH_TEXT, param.get(RequestKeys.SEARCH_TEXT));
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // A single search URL serves all records, so no INOUT_TYPE is read here.
        final String url = AppConfig.getRecordSearchUrl();
        final RequestParams params = new RequestParams();
        params.put("userStr", requestParam.toString());
        SOSApplication.getInstance().getHttpClient().post(url, params, new RemoteResultHandler<RecordListResponse>() {
            @Override
            protected void onSuccess(RemoteResult<RecordListResponse> result, String rawResult) {
                if (result.getResultCode() == 0) {
                    RecordListResponse convertedResult = result.getConvertedData();
                    callback.onSuccess(convertedResult.result);
                    new HttpCache<List<RecordDetailBean>>().saveCache(url, params, convertedResult.result);
                } else {
                    callback.onFailure(-1, result.getDesc());
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean fromExpired, String rawJsonData) {
                callback.onFailure(statusCode, rawJsonData);
            }
        });
    }
}
