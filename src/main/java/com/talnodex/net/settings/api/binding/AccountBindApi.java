/*
 * Sends the unbind request for a third-party account binding and routes the server's reply to an
 * AccountBindCallback.
 */
package com.talnodex.net.settings.api.binding;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.net.NetRequest;
import com.talnodex.net.NetRequestListener;
import com.talnodex.net.UINetRequestListener;

/**
 * Binding of the user's account to a third-party platform (1 wechat, 2 QQ, 3 weibo). A reply with
 * code "0" calls onSuccess; any other code shows the server's description.
 */
public class AccountBindApi extends NetRequest {
    @Override
    protected void onResult(NetRequestListener listener, String code, JsonElement result, String url, String desc) {
        // Assumes the listener on this request is an AccountBindCallback, which unbind sets; any
        // other listener type would throw ClassCastException here.
        AccountBindCallback cb = (AccountBindCallback) listener;
        if ("0".equals(code)) {
            cb.onSuccess();
        } else {
            cb.onErrorMessage(url, desc);
        }
    }

    /**
     * platformType is sent as a string. The builder chain sets the activity, listener, URL and
     * three parameters before execute sends the request.
     */
    public static void unbind(Activity activity, String uid, String entCode, String platformType, AccountBindCallback callback) {
        new AccountBindApi()
                .setActivity(activity)
                .setListener(callback)
                .setUrl(AppConfig.getAccountUnbindUrl())
                .addParam("uid", uid)
                .addParam("entCode", entCode)
                .addParam("platformType", platformType)
                .execute();
    }

    /**
     * Subclasses supply onSuccess. onErrorMessage, which onResult calls for any non-"0" code,
     * comes from UINetRequestListener.
     */
    public static abstract class AccountBindCallback extends UINetRequestListener {
        public abstract void onSuccess();
    }
}
