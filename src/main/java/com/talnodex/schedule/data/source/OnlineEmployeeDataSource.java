/*
 * Talks to the server for the employee list and for submitting employee codes, using blocking
 * calls on the synchronous HTTP client. Both methods check, in order, that a result holder came
 * back, that the request succeeded, that it carries a result and that the server marked the result
 * successful. Any failed check ends with error code -256. A loaded list is handed to the callback
 * and then written to the HTTP cache that the offline source reads.
 */
package com.talnodex.schedule.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.schedule.entity.EmployeeListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OnlineEmployeeDataSource implements EmployeeDataSource {

    private final Context context;

    public OnlineEmployeeDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadEmployees(DataCallback<List<Employee>> callback) {
        RequestParamBuilder paramBuilder = RequestParamBuilder.create();

        ResultHolder<EmployeeListEntity> resultHolder = SOSApplication.getInstance().getSyncHttpClient().request(
                AppConfig.getScheduleEmployeesUrl(), paramBuilder.build(), EmployeeListEntity.class);
        // A null holder, a failed transport, a missing result and a server-side failure all use
        // code -256. Only the server-side case can carry the server's own message.
        if (resultHolder == null) {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if (!resultHolder.isSuccess()) {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        RemoteResult<EmployeeListEntity> result = resultHolder.data;
        if (result == null) {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        // The server's description is used as the error text when present. An empty description
        // falls back to the generic network-failure string.
        String failDesc = result.getDesc();
        if (TextUtils.isEmpty(failDesc)) {
            failDesc = StringResources.getString(R.string.wangluolianjieshibai);
        }
        if (!result.isSuccess()) {
            callback.onFailure(-256, failDesc);
            return;
        }

        // The callback runs before the cache write, so the caller gets data even if saving the
        // cache is slow. The cache key is this URL plus the empty parameter set, which the offline
        // source's lookup depends on.
        EmployeeListEntity entity = result.getConvertedData();

        //通知结果
        callback.onSuccess(entity.getContents());

        // cache
        HttpCache<EmployeeListEntity> cache = new HttpCache<>();
        cache.saveCache(AppConfig.getScheduleEmployeesUrl(), paramBuilder.build(), entity);
    }

    @Override
    public void submitEmployeeCodes(List<String> employeeCodes, final Refreshable refreshable) {
        RequestParamBuilder paramBuilder = RequestParamBuilder.create();

        // A null list is replaced by an empty one, so an empty JSON array is sent instead of the
        // call failing.
        final List<String> codes = null == employeeCodes ? new ArrayList() : employeeCodes;

        JSONArray jsonArray = null;
        try {
            // Gson turns the list into JSON text that is parsed back into a JSONArray. For
            // example, ["E1","E2"] becomes the text ["E1","E2"] and then a two-element array. If
            // parsing throws, jsonArray stays null and the request goes out without empCodes.
            jsonArray = new JSONArray(new Gson().toJson(codes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            paramBuilder.put("empCodes", jsonArray);
        }

        ResultHolder<JsonElement> resultHolder = SOSApplication.getInstance().getSyncHttpClient().request(
                AppConfig.getSubmitScheduleEmployeesUrl(), paramBuilder.build(), JsonElement.class);
        if (resultHolder == null) {
            refreshable.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if (!resultHolder.isSuccess()) {
            refreshable.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        RemoteResult<JsonElement> result = resultHolder.data;
        if (result == null) {
            refreshable.onFailure(-256,
                    StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }

        String failDesc = result.getDesc();
        if (TextUtils.isEmpty(failDesc)) {
            failDesc = StringResources.getString(R.string.wangluolianjieshibai);
        }
        // Only a server-confirmed success leads to refresh, so the caller reloads only after the
        // codes were accepted.
        if (!result.isSuccess()) {
            refreshable.onFailure(-256, failDesc);
            return;
        }

        //通知刷新
        refreshable.refresh();
    }
}
