/*
 * Fetches the enterprise application list from the configured URL and hands the parsed entries to
 * a Callback. load builds and fires the request with optional flags. When the NetRequest base
 * delivers the response, onResult decodes code "0" into an EntAppList and calls onLoaded, or calls
 * dismissDialog on code "1".
 */
package com.talnodex.net.settings.entapps.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.net.NetRequest;
import com.talnodex.net.NetRequestListener;
import com.talnodex.net.UINetRequestListener;
import com.talnodex.net.settings.entapps.entity.EntAppList;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestHandle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

public class GetEntAppListNetRequest extends NetRequest {
    @Override
    protected void onResult(NetRequestListener listener, String code, JsonElement result, String msg, String desc) {
        // A null listener means no one is waiting, so the result is dropped.
        Callback cb = (Callback) listener;
        if (cb == null) {
            return;
        }
        if ("0".equals(code)) {
            EntAppList requestResult = null;
            try {
                requestResult = new Gson().fromJson(result, EntAppList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A Gson failure or a null body ends here silently, as does an empty or null content
            // list below. So onLoaded fires only with at least one entry, and neither callback
            // runs in those cases.
            if (requestResult == null) {
                return;
            }

            List<EntAppList.EntApp> appList = requestResult.getContents();
            if (CollectionUtils.isEmpty(appList)) {
                return;
            }

            cb.onLoaded(appList);

        } else if ("1".equals(code)) {
            cb.dismissDialog();
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    public static void load(Activity activity, int entAppEnabled, int sELF, Callback callback) {
        NetRequest request = new GetEntAppListNetRequest()
                .setActivity(activity)
                .setListener(callback)
                .setUrl(AppConfig.getEntAppListUrl());
        // Only 0 and 1 add the entAppEnabled parameter; any other value, for example -1, leaves it
        // out of the request. The self switch below works the same way.
        switch (entAppEnabled) {
            case 0:
                request.addParam("entAppEnabled", "0");
                break;
            case 1:
                request.addParam("entAppEnabled", "1");
                break;
        }
        switch (sELF) {
            case 0:
                request.addParam("self", "0");
                break;
            case 1:
                request.addParam("self", "1");
                break;
        }
        request.execute();
    }

    /**
     * Empty start and finish hooks let subclasses implement only onLoaded and dismissDialog.
     */
    public static abstract class Callback extends UINetRequestListener {
        @Override
        public void onRequestFinish(String url) {

        }

        @Override
        public void onRequestStart(String requestId, JSONObject params, RequestHandle reqHandler, boolean hasSubue) {

        }

        public abstract void onLoaded(List<EntAppList.EntApp> entApps);

        public abstract void dismissDialog();
    }
}
