/*
 * Answers the paged query by posting form parameters to the plugin report URL and mapping the
 * response onto the callback.
 */
package com.talnodex.ent_plugin.data.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.ent_plugin.data.entity.PluginDataItem;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.List;

/**
 * 从服务器的插件数据接口查询
 */
public class RemotePluginDataSource implements PluginDataSource {

    /**
     * Passed to the HTTP client with each request.
     */
    private final Context context;

    public RemotePluginDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadPluginData(String pluginCode, String empCode, String key, int pageSize, int pageNum,
                               final DataCallback<List<PluginDataItem>> callback) {
        // Every value is sent as a string and a null key as "", so pageSize 20 and pageNum 1
        // travel as "20" and "1"; the Object casts select the put overload that takes an Object.
        RequestParamBuilder params = RequestParamBuilder.create()
                .put("pluginCode", (Object) pluginCode)
                .put("empCode", (Object) empCode)
                .put("key", (Object) (key == null ? "" : key))
                .put("pageSize", (Object) String.valueOf(pageSize))
                .put("pageNum", (Object) String.valueOf(pageNum));
        SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getPluginReportUrl(), params.build(),
                new RemoteResultHandler<List<PluginDataItem>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<PluginDataItem>> result, String rawJsonResponse) {
                        // The request reached the server but the result reports failure, so the
                        // callback gets code -1 and the server's description.
                        if (result.isSuccess()) {
                            callback.onSuccess(result.getConvertedData());
                        } else {
                            callback.onFailure(-1, result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        // A network or HTTP failure passes on the status code and the raw body;
                        // whether the connection timed out is not passed on.
                        callback.onFailure(statusCode, rawJsonResponse);
                    }
                });
    }
}
