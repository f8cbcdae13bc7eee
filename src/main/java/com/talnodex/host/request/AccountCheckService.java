/*
 * Implements the account checks against the base server URL. queryServers posts the account and
 * lookup parameter through a synchronous client and calls the callback before it returns.
 * checkAccountRegistered posts through an asynchronous client and reports from its response
 * handler.
 */
package com.talnodex.host.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.host.entity.ServerEntry;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.List;

/**
 * 通过服务器检查账号
 */
public class AccountCheckService implements AccountCheckClient {
    private final Context context;

    public AccountCheckService(Context context) {
        // Keeps the application context, so holding this service doesn't keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void queryServers(String account, String lookupParam, DataCallback<List<ServerEntry>> callback) {
        ResultHolder<List<ServerEntry>> holder = HttpClients.getSyncClient().postGenericObject(
                AppConfig.getBaseUrl() + "user/queryServers.do",
                RequestParamBuilder.create().put("account", account).put("env", lookupParam).build(),
                new TypeToken<List<ServerEntry>>() {
                });
        // Success needs all three: the transport succeeded, a body was parsed, and the server
        // flagged it successful. Only then is the converted list passed on, and that list may
        // itself be null.
        if (holder.isSuccess() && holder.data != null && holder.data.isSuccess()) {
            callback.onSuccess(holder.data.getConvertedData());
        } else {
            // With a parsed body, the server's result code and description are reported; without
            // one, the holder's code and a fixed network failure message.
            callback.onFailure(holder.data != null ? holder.data.getResultCode() : holder.code,
                    holder.data != null ? holder.data.getDesc() : "网络连接失败");
        }
    }

    /**
     * 回调在请求线程
     */
    @Override
    public void checkAccountRegistered(String phoneNumber, final DataCallback<Boolean> callback) {
        HttpClients.getAsyncClient().post(context, AppConfig.getBaseUrl() + "user/checkRegistered.do",
                RequestParamBuilder.create().put("telephone", phoneNumber).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        // A successful result whose body is not a JSON object is reported as a
                        // failure, with the server's code and description.
                        if (result.isSuccess() && result.getConvertedData() != null && result.getConvertedData().isJsonObject()) {
                            JsonElement registered = result.getConvertedData().getAsJsonObject().get("registered");
                            // Only a registered field whose string form is exactly 1 counts as
                            // registered; a missing field, 0 or any other value gives false.
                            callback.onSuccess(registered != null && "1".equals(registered.getAsString()));
                        } else {
                            callback.onFailure(result.getResultCode(), result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        // Transport failures report the HTTP status with the same fixed message,
                        // whatever connectTimeout says.
                        callback.onFailure(statusCode, "网络连接失败");
                    }
                });
    }
}
