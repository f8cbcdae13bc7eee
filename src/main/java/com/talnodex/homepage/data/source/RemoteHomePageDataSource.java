/*
 * Talks to the server for home page data. fetchDetail posts asynchronously and, on success, saves
 * the response in the HTTP cache that the local source reads. Every other call uses the
 * synchronous client, so it waits for the server and runs its callback on the calling thread
 * before returning. The synchronous calls share one failure ladder: a missing holder, an
 * unsuccessful holder or a missing result body give the network-failure text, and a result the
 * server flags as unsuccessful gives its own description, falling back to that text, always with
 * code -256.
 */
package com.talnodex.homepage.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.entity.SubscriptionDetail;
import com.talnodex.homepage.data.entity.SubscriptionDetailParams;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSelection;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页远程数据源
 * <p>
 * Title: RemoteHomePageDataSource
 * <p>
 * Description: A {@link HomePageDataSource} providing the operations on remote data.
 */
public class RemoteHomePageDataSource implements HomePageDataSource {
    private final Context context;

    public RemoteHomePageDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void fetchDetail(SubscriptionDetailParams paramArr, final DetailCallback<SubscriptionDetail> callback) {
        // Serialization errors are printed and swallowed, leaving types null instead of aborting
        // the request.
        JSONArray jsonArray = null;

        try {
            Gson gson = new Gson();
            if (paramArr.getParamArr() != null && !paramArr.getParamArr().isEmpty()) {
                jsonArray = new JSONArray(gson.toJson(paramArr.getParamArr()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The builder is kept so the success handler can rebuild identical parameters to use as
        // the cache key.
        final RequestParamBuilder builder = RequestParamBuilder.create().put("types", jsonArray);

        RequestParams requestParams = builder.build();
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getDetailUrl(), requestParams,
                new RemoteResultHandler<SubscriptionDetail>() {
            @Override
            protected void onSuccess(RemoteResult<SubscriptionDetail> data, String responseString) {
                SubscriptionDetail detail = data.getConvertedData();
                // The caller is notified before the response is cached; a failure only reports no
                // data and leaves the cache as it was.
                callback.onSuccess(detail);
                HttpCache<SubscriptionDetail> cache = new HttpCache<>();
                // builder.build() is called again rather than reusing requestParams, giving the
                // cache the same key that the local fetchDetail builds.
                cache.saveCache(AppConfig.getDetailUrl(), builder.build(), detail);
            }

            @Override
            protected void onFailure(int statusCode, boolean wereThereAnyNetworkProblems, String errorString) {
                callback.onNoData();
            }
        });
    }

    @Override
    public void loadSettings(final DataCallback<HomePageSettings> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();

        // requestSync hands back the result directly, so this call waits for the server and the
        // callback runs on this same thread.
        final ResultHolder<HomePageSettings> holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestSync(AppConfig.getLoadSettingsUrl(), builder.build(), HomePageSettings.class);
        // A null holder means no result came back at all and is treated as a failed request.
        if (holder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // Two checks happen in turn: the holder's own success flag here, then the result body's
        // isSuccess below; either failing ends the call.
        if (!holder.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        final RemoteResult<HomePageSettings> data = holder.data;
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // An empty server description is replaced by the generic network-failure text, so the
        // failure message passed on is not empty.
        String desc = data.getDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!data.isSuccess()) {
            callback.onFailure(-256, desc);
            return;
        }

        callback.onSuccess(data.getConvertedData());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void saveSettings(HomePageSettings data, final Refreshable callback) {
        // Each category is sent only when it is non-empty and serializes to a JSON array;
        // otherwise it is left out of the request. E.g. settings with reports and cards but no
        // modules send only reports and cards.
        RequestParamBuilder builder = RequestParamBuilder.create();

        List<SubscriptionItem> dataList;
        JSONArray jsonArray;

        dataList = data.getReports();
        if (!CollectionUtils.isEmpty(dataList)) {
            try {
                // Gson writes the list as JSON text, which JSONArray parses back so the builder
                // receives an array value; a parse error drops this category.
                jsonArray = new JSONArray(new Gson().toJson(dataList, new TypeToken<List<SubscriptionItem>>(){}.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = null;
            }

            if (jsonArray != null) {
                builder.put("reports", jsonArray);
            }
        }

        dataList = data.getModules();
        if (!CollectionUtils.isEmpty(dataList)) {
            try {
                jsonArray = new JSONArray(new Gson().toJson(dataList, new TypeToken<List<SubscriptionItem>>(){}.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = null;
            }

            if (jsonArray != null) {
                builder.put("modules", jsonArray);
            }
        }

        dataList = data.getCards();
        if (!CollectionUtils.isEmpty(dataList)) {
            try {
                jsonArray = new JSONArray(new Gson().toJson(dataList, new TypeToken<List<SubscriptionItem>>(){}.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = null;
            }

            if (jsonArray != null) {
                builder.put("cards", jsonArray);
            }
        }

        // The response body is read as a generic JsonElement because only its success flag and
        // description are used here.
        ResultHolder<JsonElement> holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestSync(AppConfig.getSaveSettingsUrl(), builder.build(), JsonElement.class);
        if (holder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        if (!holder.isSuccess()) {
            // Status 520 is reported with an empty message; other failures give the generic
            // network-failure text.
            if (holder.code == 520) {
                callback.onFailure(-256, "");
            } else {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            }
            return;
        }

        // Reached only after a successful holder; a null body, or a body flagged unsuccessful,
        // still ends in failure.
        final RemoteResult<JsonElement> remoteResult  = holder.data;
        if (remoteResult == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String desc = remoteResult.getDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!remoteResult.isSuccess()) {
            callback.onFailure(-256, desc);
            return;
        }

        // Success only calls refresh; nothing is stored locally here.
        callback.refresh();
    }

    @Override
    public void fetchModuleList(final DataCallback<List<SubscriptionSelection>> callback) {
        RequestParamBuilder requestParams = RequestParamBuilder.create();
        // The cast to Object selects the put overload that takes an Object for the flag value.
        requestParams.put("includePSI", (Object) "1");
        final ResultHolder<List<SubscriptionSelection>> holder = SOSApplication.getInstance()
                .getSyncHttpClient().requestSync(AppConfig.getModuleListUrl(), requestParams.build(),
                new TypeToken<List<SubscriptionSelection>>() {});

        // Same failure ladder as loadSettings, ending in onSuccess with the converted list, which
        // is passed on even when it is empty.
        if (holder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        if (!holder.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        final RemoteResult<List<SubscriptionSelection>> data = holder.data;
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String desc = data.getDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!data.isSuccess()) {
            callback.onFailure(-256, desc);
            return;
        }

        callback.onSuccess(data.getConvertedData());
    }

    @Override
    public void fetchFunctionList(final DataCallback<List<SubscriptionSelection>> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // Asks for function entries in addition to the PSI flag that this call shares with the
        // module and report fetches.
        builder.put("includeFunction", (Object) "1");
        builder.put("includePSI", (Object) "1");

        final ResultHolder<List<SubscriptionSelection>> holder = SOSApplication.getInstance()
                .getSyncHttpClient().requestSync(AppConfig.getFunctionListUrl(), builder.build(),
                new TypeToken<List<SubscriptionSelection>>(){});
        if (holder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        if (!holder.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        final RemoteResult<List<SubscriptionSelection>> data = holder.data;
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String desc = data.getDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!data.isSuccess()) {
            callback.onFailure(-256, desc);
            return;
        }

        callback.onSuccess(data.getConvertedData());
    }

    @Override
    public void fetchReportList(final DataCallback<List<SubscriptionSelection>> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // Same request shape as fetchModuleList, sent to the report list address.
        builder.put("includePSI", (Object) "1");

        final ResultHolder<List<SubscriptionSelection>> holder = SOSApplication.getInstance()
                .getSyncHttpClient().requestSync(AppConfig.getReportListUrl(), builder.build(),
                new TypeToken<List<SubscriptionSelection>>(){});

        if (holder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        if (!holder.isSuccess()) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        final RemoteResult<List<SubscriptionSelection>> data = holder.data;
        if (data == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String desc = data.getDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = StringResources.getString(R.string.wangluolianjieshibai);
        }

        if (!data.isSuccess()) {
            callback.onFailure(-256, desc);
            return;
        }

        List<SubscriptionSelection> dataSet = data.getConvertedData();
        callback.onSuccess(dataSet);
    }
}
