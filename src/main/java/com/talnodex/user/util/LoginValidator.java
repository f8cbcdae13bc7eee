/*
 * Checks the current login asynchronously and reports the outcome to the caller's Handler as a
 * Message. When the network is available, it sends a GET with the stored phone number and the
 * device id to the login-validate URL. Success posts what=417793 with the RemoteResult in obj, a
 * failure posts 417795 with the error string, and no network posts 417796 with no obj.
 */
package com.talnodex.user.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.NetworkUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * 验证登陆
 */
public class LoginValidator {

    /**
     * handler must be non-null on every path. Replies arrive on the handler's own thread. The
     * returned RequestHandle can cancel the request; it is null when there was no network.
     */
    public static final RequestHandle validateLogin(final Context context, final Handler handler) {
        RequestHandle loginValidateHandler = null;
        if (NetworkUtil.isNetworkAvailable(context)) {

            final RequestParams paramsArr = new RequestParamBuilder()
                    .put("telPhone", (Object) UserInfo.getUserInfo().getTelPhone())
                    .put("deviceId", (Object) DeviceInfo.getDeviceId(context)).build();

            loginValidateHandler = SOSApplication.getInstance().getHttpClient()
                    .get(context, AppConfig.getLoginValidateUrl(), paramsArr, new RemoteResultHandler<JsonElement>() {
                        @Override
                        protected void onSuccess(RemoteResult<JsonElement> result, String content) {
                            handleSuccess(result, content);
                        }


                        // Logs the raw response content, then forwards the parsed result.
                        protected void handleSuccess(RemoteResult<JsonElement> result, String content) {
                            Logger.info("LoginValidateUtil", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + content);
                            Message msg = handler.obtainMessage();
                            msg.obj = result;
                            msg.what = 417793;
                            handler.sendMessage(msg);
                        }

                        @Override
                        protected void onFailure(int status, boolean failed, String error) {
                            // Only the status code is logged; the error text goes to the handler.
                            Logger.info("LoginValidateUtil", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + status);
                            Message msg = handler.obtainMessage();
                            msg.obj = error;
                            msg.what = 417795;
                            handler.sendMessage(msg);
                        }
                    });
        } else {
            // 无网络时直接通知
            Message msg = handler.obtainMessage();
            // Sent synchronously from the calling thread's call into the handler's queue, before
            // any request is made.
            msg.what = 417796;
            handler.sendMessage(msg);
        }
        return loginValidateHandler;
    }
}
