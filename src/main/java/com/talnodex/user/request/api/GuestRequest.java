/*
 * Wraps the guest-side server calls in two helpers. Both post to AppConfig's base URL plus a path
 * and then hop back to the main thread. post feeds a plain DataCallback, picking onSuccess or
 * onFailure from the result flag, and convert parses the JSON data into the caller's type with
 * Gson. login adds the device id and passes the result through LoginRequest.dispatch, so its
 * caller gets the same LoginCallback methods as a password login. createEnterprise and bindPhone
 * use the login path; the other calls use post.
 */
package com.talnodex.user.request.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.request.entity.RegisterResultData;
import com.talnodex.util.DeviceInfo;

/**
 * 未登录用户的请求：校验验证码、注册、创建企业、查询企业、申请加入企业、查询申请状态、第三方账号绑定手机号。
 * 密码以 MD5 发送；创建企业与绑定手机号成功即登录，结果按 LoginRequest 的回调分发。回调在主线程。
 */
public class GuestRequest {
    /**
     * A single main-looper handler shared by all requests; every callback below is posted through
     * it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void checkVerifyCode(Context context, String phoneNumber, String verifyCode, final Refreshable callback) {
        post(context, "user/checkVerifyCode.do",
                RequestParamBuilder.create().put("telephone", phoneNumber).put("verifyCode", verifyCode),
                new DataCallback<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // The response data is ignored; success only means the server accepted the
                        // code.
                        callback.refresh();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
    }

    public static void register(Context context, String phoneNumber, String verifyCode, String password, String name,
                                final DataCallback<RegisterResultData> callback) {
        post(context, "user/register.do",
                RequestParamBuilder.create()
                        .put("telephone", phoneNumber)
                        .put("verifyCode", verifyCode)
                        .put("password", HashUtils.md5(password))
                        .put("name", name),
                convert(RegisterResultData.class, callback));
    }

    public static void createEnterprise(Context context, String uid, String phoneNumber, String realName, String entName,
                                        LoginRequest.LoginCallback callback) {
        // Uses the login path, so a successful creation gives a LoginResult2 through
        // onLoginSuccess, just as a password login does.
        login(context, "enterprise/create.do",
                RequestParamBuilder.create()
                        .put("uid", uid)
                        .put("telephone", phoneNumber)
                        .put("realName", realName)
                        .put("entName", entName),
                phoneNumber, callback);
    }

    /**
     * 按企业码查询企业(entCode, entName)
     */
    public static void queryEnterprise(Context context, String entCode, DataCallback<JsonObject> callback) {
        // The caller gets the raw JsonObject and reads the fields itself.
        post(context, "enterprise/query.do", RequestParamBuilder.create().put("entCode", entCode),
                convert(JsonObject.class, callback));
    }

    public static void applyJoin(Context context, String phoneNumber, String entCode, String deptCode, String userName,
                                 String remark, DataCallback<JoinApplyEntity> callback) {
        post(context, "enterprise/applyJoin.do",
                RequestParamBuilder.create()
                        .put("telephone", phoneNumber)
                        .put("entCode", entCode)
                        .put("deptCode", deptCode)
                        .put("userName", userName)
                        .put("remark", remark),
                convert(JoinApplyEntity.class, callback));
    }

    public static void registerAndApplyJoin(Context context, String phoneNumber, String verifyCode, String password,
                                            String userName, String entCode, String deptCode, String remark,
                                            DataCallback<JoinApplyEntity> callback) {
        // Registration and the join application go in one request, with the password hashed as in
        // register.
        post(context, "enterprise/registerAndApplyJoin.do",
                RequestParamBuilder.create()
                        .put("telephone", phoneNumber)
                        .put("verifyCode", verifyCode)
                        .put("password", HashUtils.md5(password))
                        .put("userName", userName)
                        .put("entCode", entCode)
                        .put("deptCode", deptCode)
                        .put("remark", remark),
                convert(JoinApplyEntity.class, callback));
    }

    public static void queryApplyStatus(Context context, String phoneNumber, String entCode, DataCallback<JoinApplyEntity> callback) {
        post(context, "enterprise/applyStatus.do",
                RequestParamBuilder.create().put("telephone", phoneNumber).put("entCode", entCode),
                convert(JoinApplyEntity.class, callback));
    }

    /**
     * 第三方账号(platform 为 ShareSdkUtil.getPlatformCode)绑定已注册的手机号并登录
     */
    public static void bindPhone(Context context, String platform, String openId, String phoneNumber, String verifyCode,
                                 LoginRequest.LoginCallback callback) {
        // The result is dispatched like a login's, so BindPhoneNumberActivity can reuse
        // LoginCallback.
        login(context, "user/bindPhone.do",
                RequestParamBuilder.create()
                        .put("platform", platform)
                        .put("openId", openId)
                        .put("telephone", phoneNumber)
                        .put("verifyCode", verifyCode),
                phoneNumber, callback);
    }

    private static void login(Context context, String path, RequestParamBuilder builder, final String phoneNumber,
                              final LoginRequest.LoginCallback callback) {
        // Every login-path request carries the device id, as LoginRequest.post does.
        builder.put("deviceId", DeviceInfo.getDeviceId(context));
        HttpClients.getAsyncClient().post(context, AppConfig.getBaseUrl() + path, builder.build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        MAIN.post(() -> {
                            // dispatch and onFinish run in the same posted runnable, so the caller
                            // sees the result before onFinish. This path never calls onStart.
                            LoginRequest.dispatch(phoneNumber, result, callback);
                            callback.onFinish(phoneNumber);
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        MAIN.post(() -> {
                            // Unlike LoginRequest.post there is no split at status 500. Every
                            // failure goes to onRequestFailed with "连接超时" on timeout or the status
                            // code as text, plus a null handle, and by default becomes
                            // onFailureWithCode(0, true, reason).
                            callback.onRequestFailed(connectTimeout ? "连接超时" : String.valueOf(statusCode), null);
                            callback.onFinish(phoneNumber);
                        });
                    }
                });
    }

    private static <T> DataCallback<JsonElement> convert(final Class<T> type, final DataCallback<T> callback) {
        return new DataCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                // A missing or JSON-null data field reaches the caller as null, not as an empty
                // object. Otherwise a new Gson instance parses the element into the requested
                // class.
                callback.onSuccess(data == null || data.isJsonNull() ? null : new Gson().fromJson(data, type));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        };
    }

    private static void post(Context context, String path, RequestParamBuilder builder, final DataCallback<JsonElement> callback) {
        HttpClients.getAsyncClient().post(context, AppConfig.getBaseUrl() + path, builder.build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        MAIN.post(() -> {
                            // The transport worked, but the server may still refuse. The result
                            // flag picks the branch, and a refusal passes on the server's result
                            // code and description.
                            if (result.isSuccess()) {
                                callback.onSuccess(result.getJsonData());
                            } else {
                                callback.onFailure(result.getResultCode(), result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        // The HTTP status becomes the code, with a fixed "网络连接失败" message; the
                        // timeout flag is not passed on.
                        MAIN.post(() -> callback.onFailure(statusCode, "网络连接失败"));
                    }
                });
    }
}
