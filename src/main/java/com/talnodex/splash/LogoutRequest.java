/*
 * Copies every key of the given JSONObject into a RequestParamBuilder and posts it asynchronously
 * to "user/logout.do" under AppConfig's base URL. On success the result and description are logged
 * on the thread of the Handler passed in. On failure only the status code is logged, directly on
 * the callback thread. Neither outcome is returned to the caller or retried.
 */
package com.talnodex.splash;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 通知服务端本设备退出登录(account, deviceId)；结果只记日志，退出的本地清理不等它
 */
public class LogoutRequest {
    private final Context context;
    private final Handler handler;

    public LogoutRequest(Context context, Handler handler) {
        // Only the application context is kept, so the screen that builds this request is not held
        // for as long as the post is in flight.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void execute(JSONObject params) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value as it is, so nested objects or arrays go to the builder
            // unchanged, and a key that holds JSON null passes JSONObject.NULL.
            builder.put(key, params.opt(key));
        }
        HttpClients.getAsyncClient().post(context, AppConfig.getBaseUrl() + "user/logout.do", builder.build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String raw) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info("LogoutRequest", "logout: " + result.getResult() + " " + result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        Logger.info("LogoutRequest", "logout failed: " + statusCode);
                    }
                });
    }
}
