/*
 * Sends account-and-password logins and turns the server's answer into calls on a LoginCallback.
 * post builds the account, password and device-id parameters, starts the asynchronous request and
 * calls onStart. On completion it posts to the main thread onResponse with the raw body, then
 * dispatch, then onFinish, and transport failures split at status 500. dispatch maps the string
 * result code to one callback method, and LoginCallback's defaults forward most of those to a
 * second, page-side name, so a subclass overrides whichever level it needs.
 */
package com.talnodex.user.request.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

/**
 * 账号密码登录。服务端的结果码：0 成功(data 为登录用户)，其余为账号检查的结果(data 为 AccountCheckResult)：
 * 1 账号不存在，2 密码错误，3 账号停用，4 无企业，5 加入企业申请中，6 被移出企业，7 企业已到期。
 * 回调有两组名字（登录页用 onSuccess 一组，切换账号用 onLoginSuccess 一组），后者默认转给前者。
 * 回调在主线程（OkHttp 的结果在它自己的线程上到达）。
 */
public class LoginRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Compared as strings with result.getResult(), so only an exact match counts; "05" would not
     * match CODE_APPLYING.
     */
    static final String CODE_ACCOUNT_NOT_EXIST = "1";
    static final String CODE_WRONG_PASSWORD = "2";
    static final String CODE_ACCOUNT_DISABLED = "3";
    static final String CODE_NO_ENTERPRISE = "4";
    static final String CODE_APPLYING = "5";
    static final String CODE_REMOVED = "6";
    static final String CODE_ENTERPRISE_EXPIRED = "7";
    /**
     * Code 9 goes to onAccountInOtherApp.
     */
    static final String CODE_ACCOUNT_IN_OTHER_APP = "9";

    /**
     * 手机号与密码登录，密码以 MD5 发送
     */
    public static RequestHandle loginWithPassword(Context context, String phoneNumber, String password, LoginCallback callback) {
        // Hashes here, while login below sends the password unchanged, so its caller supplies the
        // already stored value.
        return post(context, AppConfig.getBaseUrl() + "user/login.do", phoneNumber, HashUtils.md5(password), callback);
    }

    /**
     * 以保存的(已加密的)密码登录到 url 指向的服务器
     */
    public static RequestHandle login(Context context, String url, String phoneNumber, String password, LoginCallback callback) {
        return post(context, url, phoneNumber, password, callback);
    }

    private static RequestHandle post(Context context, String url, final String phoneNumber, String password, final LoginCallback callback) {
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("account", phoneNumber)
                .put("password", password)
                .put("deviceId", DeviceInfo.getDeviceId(context));
        // The same params object goes to both onStart and onResponse.
        final JSONObject params = builder.json;
        // A one-slot array, because the handler is created before post returns the handle. The
        // slot is filled before onStart runs and, when post is called on the main thread, before
        // any posted callback can run.
        final RequestHandle[] handle = new RequestHandle[1];
        handle[0] = HttpClients.getAsyncClient().post(context, url, builder.build(), new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, final String raw) {
                MAIN.post(() -> {
                    // The raw body goes to onResponse before dispatch, with false as the
                    // changePassword flag.
                    callback.onResponse(raw, params, handle[0], false);
                    dispatch(phoneNumber, result, callback);
                    callback.onFinish(phoneNumber);
                });
            }

            @Override
            protected void onFailure(final int statusCode, final boolean connectTimeout, String raw) {
                MAIN.post(() -> {
                    // Status 500 or above goes to onServerError, whose default passes a message
                    // such as "服务器异常(503)" to onRequestError. Anything below, such as 404 or a
                    // timeout, goes to onRequestFailed with the status or "连接超时".
                    if (statusCode >= 500) {
                        callback.onServerError(String.valueOf(statusCode), "服务器异常(" + statusCode + ")");
                    } else {
                        callback.onRequestFailed(connectTimeout ? "连接超时" : String.valueOf(statusCode), handle[0]);
                    }
                    callback.onFinish(phoneNumber);
                });
            }
        });
        // Called only after the request has started, so onStart can be handed the handle.
        callback.onStart(phoneNumber, params, handle[0], false);
        return handle[0];
    }

    static void dispatch(String phoneNumber, RemoteResult<JsonElement> result, LoginCallback callback) {
        Gson gson = new Gson();
        String code = result.getResult();
        // The success flag is checked before the code, and the data is parsed as LoginResult2.
        if (result.isSuccess()) {
            LoginResult2 loginResult = gson.fromJson(result.getJsonData(), LoginResult2.class);
            callback.onLoginSuccess(phoneNumber, loginResult);
            return;
        }
        // On a non-success result the data is parsed only when it is a JSON object; otherwise an
        // empty AccountCheckResult is used, so the account callbacks never get null.
        AccountCheckResult checkResult = result.getJsonData() != null && result.getJsonData().isJsonObject()
                ? gson.fromJson(result.getJsonData(), AccountCheckResult.class) : new AccountCheckResult();
        // A blank telephone is filled with the login number, so handlers can rely on getTelPhone.
        if (TextUtils.isEmpty(checkResult.getTelPhone())) {
            checkResult.setTelPhone(phoneNumber);
        }
        String desc = result.getDesc();
        if (CODE_ACCOUNT_NOT_EXIST.equals(code)) {
            callback.onAccountNotExist();
        } else if (CODE_WRONG_PASSWORD.equals(code)) {
            callback.onLoginInvalid(desc);
        } else if (CODE_ACCOUNT_DISABLED.equals(code)) {
            callback.onAccountDisabled(desc);
        } else if (CODE_NO_ENTERPRISE.equals(code)) {
            callback.onNotJoinedCompany(checkResult);
        } else if (CODE_APPLYING.equals(code)) {
            callback.onApplying(checkResult);
        } else if (CODE_REMOVED.equals(code)) {
            callback.onRemovedByAdmin(checkResult);
        } else if (CODE_ENTERPRISE_EXPIRED.equals(code)) {
            callback.onCompanyDissolved(checkResult);
        } else if (CODE_ACCOUNT_IN_OTHER_APP.equals(code)) {
            callback.onAccountInOtherApp();
        } else {
            // Any other code, such as "8", passes the server's description to onErrorMessage,
            // which by default goes on to onRequestError.
            callback.onErrorMessage(desc);
        }
    }

    /**
     * 登录结果回调，全部在主线程。每个结果先调切换账号一组的名字，其默认实现转给登录页一组的名字。
     */
    public abstract static class LoginCallback {

        /**
         * Called once per request, before any result.
         */
        public void onStart(String phone, JSONObject params, RequestHandle requestHandle, boolean isFromTrial) {
        }

        public void onResponse(String result, JSONObject params, RequestHandle requestHandle, boolean changePassword) {
        }

        public void onFinish(String phone) {
        }

        /**
         * The default forwards to onSuccess; a subclass that overrides this without calling super
         * bypasses onSuccess.
         */
        public void onLoginSuccess(String account, LoginResult2 loginResult) {
            onSuccess(account, loginResult);
        }

        public void onSuccess(String phone, LoginResult2 loginResult) {
        }

        /**
         * 密码错误
         */
        public void onLoginInvalid(String message) {
            onLoginError(message);
        }

        public void onLoginError(String message) {
        }

        public void onAccountNotExist() {
        }

        public void onAccountInOtherApp() {
            onAccountExistsElsewhere();
        }

        public void onAccountExistsElsewhere() {
        }

        public void onNotJoinedCompany(AccountCheckResult result) {
            onNoEnterprise(result);
        }

        public void onNoEnterprise(AccountCheckResult result) {
        }

        /**
         * By default code 5 travels onApplying, then onCheckFailed, then onEnterpriseNotFound, so
         * a page that overrides only the last still hears about it.
         */
        public void onApplying(AccountCheckResult result) {
            onCheckFailed(result);
        }

        public void onInvitedByAdmin(AccountCheckResult result) {
        }

        public void onCheckFailed(AccountCheckResult result) {
            onEnterpriseNotFound(result);
        }

        public void onEnterpriseNotFound(AccountCheckResult result) {
        }

        public void onCheckError(AccountCheckResult result) {
            onEnterpriseUnavailable(result);
        }

        /**
         * Codes 6 and 7 both end in onEnterpriseUnavailable by default.
         */
        public void onRemovedByAdmin(AccountCheckResult result) {
            onEnterpriseUnavailable(result);
        }

        public void onCompanyDissolved(AccountCheckResult result) {
            onEnterpriseUnavailable(result);
        }

        public void onEnterpriseUnavailable(AccountCheckResult result) {
        }

        public void onAccountDisabled(String message) {
            onAccountError(message);
        }

        public void onAccountError(String message) {
        }

        public void onLoginError(String title, String message) {
            onAlert(title, message);
        }

        public void onAlert(String title, String message) {
        }

        public void onErrorMessage(String message) {
            onRequestError(message);
        }

        public void onRequestError(String message) {
        }

        /**
         * The code is dropped and only the message goes on.
         */
        public void onServerError(String code, String message) {
            onRequestError(message);
        }

        /**
         * 请求没有得到服务端的回答
         */
        public void onRequestFailed(String failReason, RequestHandle handle) {
            // The default forwards with code 0 and connectFailed true whatever the reason, and the
            // handle is not passed on.
            onLoginFailed(0, true, failReason);
        }

        public void onLoginFailed(int code, boolean connectFailed, String message) {
            onFailureWithCode(code, connectFailed, message);
        }

        public void onFailureWithCode(int code, boolean connectFailed, String message) {
        }
    }
}
