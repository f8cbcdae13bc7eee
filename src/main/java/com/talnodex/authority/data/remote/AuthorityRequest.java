/*
 * Fetches the current user's module list and function list from the authority server with the
 * app's synchronous HTTP client, so each call blocks and its callback runs on the calling thread.
 * Both share load, which unwraps the response and reports exactly one of onFailure or onSuccess.
 */
package com.talnodex.authority.data.remote;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.authority.data.entity.AuthorityModule;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.List;

/**
 * 从服务端取当前用户的模块权限和功能权限（同步请求，在调用线程中回调）
 */
public class AuthorityRequest {
    static final String MODULE_LIST_PATH = "authority/getModuleList.do";
    static final String FUNCTION_LIST_PATH = "authority/getFunctionList.do";

    public AuthorityRequest(Context context) {
    }

    public void loadModules(DataCallback<List<AuthorityModule>> callback) {
        load(AppConfig.getAuthUrl() + MODULE_LIST_PATH, new TypeToken<List<AuthorityModule>>() {}, callback);
    }

    public void loadFunctions(DataCallback<List<Function>> callback) {
        load(AppConfig.getAuthUrl() + FUNCTION_LIST_PATH, new TypeToken<List<Function>>() {}, callback);
    }

    private <T> void load(String url, TypeToken<T> typeToken, DataCallback<T> callback) {
        ResultHolder<T> holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestSync(url, RequestParamBuilder.create().build(), typeToken);
        // Transport failure or an empty body reports the holder's code and message, or -1 and null
        // when there is no holder at all.
        if (holder == null || !holder.isSuccess() || holder.data == null) {
            callback.onFailure(holder != null ? holder.code : -1, holder != null ? holder.message : null);
            return;
        }
        // A transport success whose payload reports failure gives -1 with the server's
        // description.
        if (!holder.data.isSuccess()) {
            callback.onFailure(-1, holder.data.getDesc());
            return;
        }
        callback.onSuccess(holder.data.getConvertedData());
    }
}
