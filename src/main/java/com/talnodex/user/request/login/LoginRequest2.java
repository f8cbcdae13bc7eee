/*
 * Sends the saved phone number to the account-check endpoint without a password and reports the
 * outcome in one of two ways. loginWithPhone and checkAccount each wrap the caller's LoginCallback
 * in an inner one that overrides only the package-private onReply and onNoReply. post performs the
 * request, parses the account-check data before leaving the response handler, and delivers both
 * through the shared main-thread Handler. Each wrapper then maps the result code onto its own
 * group of public callback methods, so a caller overrides only the group for the entry point it
 * uses.
 */
package com.talnodex.user.request.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.data.UserSession;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.util.DeviceInfo;

/**
 * 用保存的手机号重新登录、检查当前账号的状态(不带密码)。结果码同 LoginRequest：0 正常，1 账号不存在，
 * 2 密码错误，3 账号停用，4 无企业，5 加入企业申请中，6 被移出企业，7 企业已到期。
 * 重新登录用 onSuccess/onAccount* 一组回调，账号检查用 onResult/onAccountNormal 一组回调。
 */
public class LoginRequest2 {
    /**
     * One Handler on the main looper, shared by every request, so each onReply and onNoReply runs
     * on the main thread in the order it was posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 以保存的手机号重新登录
     */
    public static void loginWithPhone(final String phoneNumber, final LoginCallback callback) {
        // phoneNumber is final so a success can hand it back together with the parsed
        // LoginResult2.
        post(phoneNumber, new LoginCallback() {
            @Override
            void onReply(RemoteResult<JsonElement> result, AccountCheckResult checkResult) {
                String code = result.getResult();
                if (result.isSuccess()) {
                    callback.onSuccess(phoneNumber, new Gson().fromJson(result.getJsonData(), LoginResult2.class));
                } else if ("1".equals(code)) {
                    callback.onAccountNotExist(checkResult);
                } else if ("2".equals(code)) {
                    callback.onAccountError();
                } else if ("3".equals(code)) {
                    callback.onAccountDisabled(checkResult);
                } else if ("4".equals(code) || "5".equals(code)) {
                    callback.onEntCodeException(checkResult);
                } else if ("6".equals(code)) {
                    callback.onAccountRemoved(checkResult);
                } else if ("7".equals(code)) {
                    callback.onEnterpriseExpired(checkResult);
                } else {
                    // Any other code, including ones the class comment does not list, goes to
                    // onFailed with the server's description.
                    callback.onFailed(result.getDesc());
                }
            }

            @Override
            void onNoReply(int statusCode) {
                // 500 or more means the server answered with an error; anything below counts as a
                // network error.
                if (statusCode >= 500) {
                    callback.onServerError();
                } else {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * 检查账号在服务端的状态
     */
    public static void checkAccount(String phoneNumber, final LoginCallback callback) {
        // onStart runs synchronously on the calling thread before the request is sent, while
        // onFinish later runs on the main thread.
        callback.onStart();
        post(phoneNumber, new LoginCallback() {
            @Override
            void onReply(RemoteResult<JsonElement> result, AccountCheckResult checkResult) {
                String code = result.getResult();
                if (result.isSuccess()) {
                    // A normal account gets two calls in this order: onResult with a null error
                    // message and the parsed login, then onAccountNormal.
                    callback.onResult(null, new Gson().fromJson(result.getJsonData(), LoginResult2.class));
                    callback.onAccountNormal(checkResult);
                } else if ("1".equals(code)) {
                    callback.onAccountUnregistered(checkResult);
                } else if ("3".equals(code)) {
                    callback.onAccountNotActivated(checkResult);
                } else if ("6".equals(code)) {
                    callback.onAccountRemoved(checkResult);
                } else if ("4".equals(code) || "5".equals(code)) {
                    callback.onAccountNotInEnt(checkResult);
                } else {
                    // Codes without a branch here, such as 2 and 7, report the server's
                    // description through onResult with a null login.
                    callback.onResult(result.getDesc(), null);
                }
                // onFinish follows every reply branch, so a caller can pair it with onStart to end
                // a loading state.
                callback.onFinish();
            }

            @Override
            void onNoReply(int statusCode) {
                // Unlike loginWithPhone, a missing reply is not split by status code: a 500 and a
                // dropped connection both report the same message.
                callback.onError("网络连接失败");
                callback.onFinish();
            }
        });
    }

    private static void post(String phoneNumber, final LoginCallback handler) {
        HttpClients.getAsyncClient().post(UserSession.getContext(), AppConfig.getBaseUrl() + "user/checkAccount.do",
                RequestParamBuilder.create()
                        .put("account", phoneNumber)
                        .put("deviceId", DeviceInfo.getDeviceId(UserSession.getContext()))
                        .build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String raw) {
                        // A reply without an object payload yields an empty AccountCheckResult, so
                        // no callback receives a null checkResult.
                        final AccountCheckResult checkResult = result.getJsonData() != null && result.getJsonData().isJsonObject()
                                ? new Gson().fromJson(result.getJsonData(), AccountCheckResult.class) : new AccountCheckResult();
                        MAIN.post(() -> handler.onReply(result, checkResult));
                    }

                    @Override
                    protected void onFailure(final int statusCode, boolean connectTimeout, String raw) {
                        MAIN.post(() -> handler.onNoReply(statusCode));
                    }
                });
    }

    /**
     * 回调在主线程；只需覆盖用到的一组
     */
    public abstract static class LoginCallback {

        /**
         * Package-private, so subclasses outside this package cannot override these hooks; only
         * the wrappers in this class give them a body.
         */
        void onReply(RemoteResult<JsonElement> result, AccountCheckResult checkResult) {
        }

        void onNoReply(int statusCode) {
        }

        public void onSuccess(String phoneNumber, LoginResult2 loginResult) {
        }

        public void onNetworkError() {
        }

        public void onServerError() {
        }

        public void onAccountError() {
        }

        public void onAccountNotExist(AccountCheckResult checkResult) {
        }

        public void onAccountDisabled(AccountCheckResult checkResult) {
        }

        public void onEntCodeException(AccountCheckResult checkResult) {
        }

        public void onEnterpriseExpired(AccountCheckResult checkResult) {
        }

        public void onAccountRemoved(AccountCheckResult checkResult) {
        }

        public void onFailed(String response) {
        }

        public void onResult(String errorMsg, LoginResult2 loginResult) {
        }

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onCancel() {
        }

        public void onAccountNormal(AccountCheckResult checkResult) {
        }

        public void onAccountUnregistered(AccountCheckResult checkResult) {
        }

        public void onAccountNotActivated(AccountCheckResult checkResult) {
        }

        public void onAccountNotInEnt(AccountCheckResult checkResult) {
        }

        public void onError(String errorMsg) {
        }
    }
}
