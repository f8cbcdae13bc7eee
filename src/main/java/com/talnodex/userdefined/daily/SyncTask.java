/*
 * Builds the daily-log edit-switch sync as an RxJava Completable that does nothing until it is
 * subscribed. On subscription, sync() posts one global-config query for a single key to the global
 * config URL and waits for the reply on the subscribing thread. The onSuccess callback parses the
 * reply and writes one boolean preference under the key name + "1". The preference is written only
 * when the reply contains the key.
 */
package com.talnodex.userdefined.daily;

import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.log.Logger;
import com.talnodex.util.request.RequestHelper;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.PreferenceHelper;

import io.reactivex.Completable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志编辑开关的同步: 从全局配置取 GLOBAL_DAILY_UPDATE_SET, 存为 name + "1"
 * (与登录同步的 GlobalConfigTask 写同一个键, DailyManager.checkEditSync 随后读取)。
 * 请求失败时保留已存的值。
 */
public class SyncTask {
    /**
     * The config key asked for in the request and looked up in the reply; both must use the same
     * string.
     */
    private static final String KEY_DAILY_UPDATE_SET = "GLOBAL_DAILY_UPDATE_SET";

    /**
     * Prefix of the preference key; the stored boolean goes under name + "1".
     */
    private final String name;

    public SyncTask(String name) {
        this.name = name;
    }

    /**
     * fromAction defers sync() until subscription, so each subscribe sends a new request; an
     * exception thrown while building the request reaches the subscriber as onError.
     */
    public Completable execute() {
        return Completable.fromAction(this::sync);
    }

    private void sync() throws Exception {
        // The request body is {"config": [ {productScope, tenantScope = the user's enterprise
        // code, userScope, key} ]}, a one-element array asking for just this key.
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("productScope", "GLOBAL");
        obj.put("tenantScope", UserInfo.getUserInfo().getEntCode());
        obj.put("userScope", "GLOBAL");
        obj.put("key", KEY_DAILY_UPDATE_SET);
        array.put(obj);
        RequestParamBuilder param = new RequestParamBuilder();
        param.put("config", array);
        // syncRequest blocks, so the Completable must be subscribed off the main thread.
        RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient()
                .syncRequest(AppConfig.getGlobalConfigUrl(), param.build(), JsonElement.class), new DataCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                try {
                    // The reply is re-parsed from its JSON text with org.json so the key can be
                    // tested with has(); a reply without the key leaves the stored preference
                    // unchanged.
                    JSONObject obj = new JSONObject(data.toString());
                    if (obj.has(KEY_DAILY_UPDATE_SET)) {
                        String logEdit = obj.getString(KEY_DAILY_UPDATE_SET);
                        // 与 GlobalConfigTask 的判断相同
                        boolean isOpen = "".equals(logEdit);
                        // apply() writes asynchronously; a read right after this call still sees
                        // the new value through the same SharedPreferences instance.
                        SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                        editor.putBoolean(name + "1", isOpen).apply();
                    }
                } catch (JSONException e) {
                    // The parse error is only logged and not rethrown, so the Completable still
                    // completes normally.
                    Logger.error("SyncTask", e.getMessage(), e);
                }
            }
        });
    }
}
