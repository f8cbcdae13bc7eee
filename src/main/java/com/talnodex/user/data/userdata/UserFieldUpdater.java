/*
 * Sends the current user's field changes, the device logout and verification-code requests to the
 * server through the shared async HTTP client, using the session context. logout and
 * sendVerifyCode build their parameters and go through the private post helper, which maps a
 * successful result to refresh and any server or network failure to onFailure. updateUserField has
 * its own handler because it must hand back a value and deliver it on the main thread. No fields
 * are kept, so calls do not depend on each other.
 */
package com.talnodex.user.data.userdata;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserSession;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

/**
 * 向服务端提交当前用户的资料字段、本设备的退出、验证码的发送
 */
public class UserFieldUpdater {

    /**
     * 通知服务端本设备上的账号退出(切换账号前)；成功后 refresh，失败 onFailure
     */
    public void update(String account, String deviceId, Refreshable callback) {
        // Delegates unchanged to logout, so both names send the same request with the same
        // callback.
        logout(account, deviceId, callback);
    }

    public void logout(String account, String deviceId, final Refreshable callback) {
        post(AppConfig.getBaseUrl() + "user/logout.do",
                RequestParamBuilder.create().put("account", account).put("deviceId", deviceId), callback);
    }

    /**
     * 修改一个资料字段(type: 5 生日, 7 性别, ...)，成功时回调服务端返回的值; 回调在主线程(调用方据此刷新界面)
     */
    public void updateUserField(int type, final String value, final DataCallback<String> callback) {
        // Bound to the main looper, so every callback below runs on the main thread whatever
        // thread the HTTP client reports on.
        final Handler main = new Handler(Looper.getMainLooper());
        HttpClients.getAsyncClient().post(UserSession.getContext(), AppConfig.getUpdateUserInfoUrl(),
                RequestParamBuilder.create().put("type", type).put("value", value).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        main.post(() -> {
                            if (result.isSuccess()) {
                                JsonElement data = result.getJsonData();
                                // The server's value wins when data is a JSON primitive. When data
                                // is null, an object or an array, the value that was sent is
                                // echoed back: sending "1" with an empty data field gives
                                // onSuccess("1").
                                callback.onSuccess(data != null && data.isJsonPrimitive() ? data.getAsString() : value);
                            } else {
                                // The reply arrived but reports failure, so the server's own code
                                // and description are passed on.
                                callback.onFailure(result.getResultCode(), result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        // Transport failures pass the HTTP status code with a fixed message; the
                        // timeout flag and the raw body are dropped.
                        main.post(() -> callback.onFailure(statusCode, "网络连接失败"));
                    }
                });
    }

    /**
     * 发送验证码；图形验证码及其 key 为空时不带
     */
    public void sendVerifyCode(String phoneNumber, VerifyCodeScene scene, VerifyCodeType type, String captchaCode,
                               String captchaKey, Refreshable callback) {
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("telephone", phoneNumber)
                .put("scene", scene.getValue())
                .put("type", type.getValue());
        // A null or empty captcha code leaves out both captcha and captchaKey, so the key is never
        // sent without a code.
        if (captchaCode != null && captchaCode.length() > 0) {
            builder.put("captcha", captchaCode).put("captchaKey", captchaKey);
        }
        post(AppConfig.getBaseUrl() + "user/sendVerifyCode.do", builder, callback);
    }

    /**
     * Unlike updateUserField, this calls the callback directly on the handler's thread, with no
     * main-thread hop. On success only refresh is called, so any data in the reply is discarded.
     */
    private void post(String url, RequestParamBuilder builder, final Refreshable callback) {
        HttpClients.getAsyncClient().post(UserSession.getContext(), url, builder.build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        if (result.isSuccess()) {
                            callback.refresh();
                        } else {
                            callback.onFailure(result.getResultCode(), result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        callback.onFailure(statusCode, "网络连接失败");
                    }
                });
    }
}
