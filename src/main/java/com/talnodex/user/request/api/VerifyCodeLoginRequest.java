/*
 * Logs in with a phone number, an SMS verification code and a new password, either as the session
 * login or as an extra account for switching. Both public entry points lead into post, which sends
 * the form, and each reply or failure is moved to the main thread before the caller's
 * VerifyCodeLoginCallback hears of it. dispatch turns the server's result code into exactly one
 * callback method, using the codes LoginRequest defines plus its own code for a wrong verification
 * code.
 */
package com.talnodex.user.request.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.util.DeviceInfo;

/**
 * 用短信验证码登录并设置新密码(忘记密码)。结果码同 LoginRequest，另有 8 验证码错误。
 */
public class VerifyCodeLoginRequest {

    /**
     * Tested in dispatch after the LoginRequest codes, so if it ever equalled one of them that
     * earlier branch would win and onVerifyCodeError would not be called.
     */
    static final String CODE_WRONG_VERIFY_CODE = "8";

    public static void login(Context context, String phoneNumber, String password, String verifyCode, VerifyCodeLoginCallback callback) {
        post(context, phoneNumber, password, verifyCode, false, callback);
    }

    /**
     * 为切换账号添加一个账号：只校验并登录该账号，不改变当前会话
     */
    public static void switchUser(Context context, String phoneNumber, String password, String verifyCode, VerifyCodeLoginCallback callback) {
        post(context, phoneNumber, password, verifyCode, true, callback);
    }

    /**
     * The password is sent only as its MD5 hash, switchUser travels as "1" or "0", and deviceId is
     * read from the same context used for the request.
     */
    private static void post(Context context, final String phoneNumber, String password, String verifyCode, boolean switchUser,
                             final VerifyCodeLoginCallback callback) {
        HttpClients.getAsyncClient().post(context, AppConfig.getBaseUrl() + "user/verifyCodeLogin.do",
                RequestParamBuilder.create()
                        .put("account", phoneNumber)
                        .put("verifyCode", verifyCode)
                        .put("password", HashUtils.md5(password))
                        .put("switchUser", switchUser ? "1" : "0")
                        .put("deviceId", DeviceInfo.getDeviceId(context))
                        .build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String raw) {
                        // Posting to a main-looper Handler means dispatch, and so every callback
                        // method, runs on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> dispatch(result, callback));
                    }

                    @Override
                    protected void onFailure(final int statusCode, boolean connectTimeout, String raw) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // A status of 500 or more is reported as a server fault with its
                            // number, e.g. 503 gives 服务器异常(503); anything lower, whatever
                            // connectTimeout says, gets the generic network message.
                            if (statusCode >= 500) {
                                callback.onServerError("服务器异常(" + statusCode + ")");
                            } else {
                                callback.onError("网络连接失败");
                            }
                        });
                    }
                });
    }

    /**
     * A success is parsed into LoginResult2 and returns at once, so the branches below only ever
     * see failure codes.
     */
    static void dispatch(RemoteResult<JsonElement> result, VerifyCodeLoginCallback callback) {
        Gson gson = new Gson();
        String code = result.getResult();
        if (result.isSuccess()) {
            callback.onSuccess(result.getDesc(), gson.fromJson(result.getJsonData(), LoginResult2.class));
            return;
        }
        // A failure reply may carry no data or a non-object; then an empty AccountCheckResult with
        // null fields is passed instead, so the enterprise callbacks never receive null.
        AccountCheckResult checkResult = result.getJsonData() != null && result.getJsonData().isJsonObject()
                ? gson.fromJson(result.getJsonData(), AccountCheckResult.class) : new AccountCheckResult();
        if (LoginRequest.CODE_ACCOUNT_NOT_EXIST.equals(code)) {
            callback.onAccountNotExist();
        } else if (LoginRequest.CODE_ACCOUNT_IN_OTHER_APP.equals(code)) {
            callback.onMarketingAccount();
        } else if (LoginRequest.CODE_NO_ENTERPRISE.equals(code)) {
            callback.onNoEnterprise(checkResult);
        } else if (LoginRequest.CODE_APPLYING.equals(code)) {
            callback.onEnterpriseFound(checkResult);
        } else if (LoginRequest.CODE_REMOVED.equals(code)) {
            callback.onEnterpriseInvalid(checkResult);
        } else if (LoginRequest.CODE_ENTERPRISE_EXPIRED.equals(code)) {
            callback.onEnterpriseUnavailable(checkResult);
        } else if (CODE_WRONG_VERIFY_CODE.equals(code)) {
            callback.onVerifyCodeError();
        } else if (LoginRequest.CODE_ACCOUNT_DISABLED.equals(code)) {
            // A disabled account is shown as an alert with an empty title and the server's
            // description as its message.
            callback.onAlert("", result.getDesc());
        } else {
            // Any code not matched above, unknown ones included, falls back to onFailure with the
            // server's description.
            callback.onFailure(result.getDesc());
        }
    }

    public interface VerifyCodeLoginCallback {
        void onSuccess(String message, LoginResult2 resultData);

        void onAccountNotExist();

        /**
         * 账号属于营销版
         */
        void onMarketingAccount();

        void onNoEnterprise(AccountCheckResult accountCheckResult);

        /**
         * 已申请加入企业，等待审核
         */
        void onEnterpriseFound(AccountCheckResult accountCheckResult);

        void onEnterpriseUnavailable(AccountCheckResult accountCheckResult);

        void onEnterpriseInvalid(AccountCheckResult accountCheckResult);

        void onVerifyCodeError();

        void onFailure(String message);

        void onAlert(String title, String message);

        void onError(String message);

        void onServerError(String message);
    }
}
