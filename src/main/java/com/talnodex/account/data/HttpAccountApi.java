/*
 * Performs account operations against server endpoints with a blocking HTTP client. Each request
 * is wrapped in Completable.fromAction or Single.fromCallable, so it runs on whatever thread
 * subscribes. Every method follows the same steps: build RequestParams, call the synchronous
 * client with an endpoint URL and a response type, then throw a RuntimeException at the first
 * failed check. The checks are a transport failure, a null RemoteResult, and a non-success result
 * code mapped to a string resource or server text. Reads then cast the typed payload out of
 * RemoteResult.
 */
package com.talnodex.account.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.account.entity.AccountDetail;
import com.talnodex.account.entity.AccountOpenRequest;
import com.talnodex.account.entity.AccountPrefixInfo;
import com.talnodex.account.entity.BatchOpenAccountRequest;
import com.talnodex.account.entity.NoticeConfigCompanyInfo;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.ParamsFactory;
import com.loopj.android.http.RequestParams;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class HttpAccountApi implements RemoteAccountApi {

    /**
     * The URL helpers are methods rather than constants, so AppConfig.getServerUrl() is read again
     * at every request.
     */
    private static String accountOpenUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/accountOpen.do";
    }

    private static String changeStateUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/changeState.do";
    }

    private static String resetPasswordUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/resetPassword.do";
    }

    private static String batchOpenAccountUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/batchOpenAccount.do";
    }

    private static String batchForbidAccountUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/batchForbidAccount.do";
    }

    private static String checkAccountPrefixUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/checkAccountPrefix.do";
    }

    private static String noticeConfigCompanyInfoUrl() {
        return AppConfig.getServerUrl() + "psi/sms/getNoticeConfigCompanyInfo.do";
    }

    private static String saveNoticeConfigUrl() {
        return AppConfig.getServerUrl() + "psi/sms/saveNoticeConfig.do";
    }

    private static String queryAccountPrefixUrl() {
        return AppConfig.getServerUrl() + "psi/customer/account/queryAccountPrefix.do";
    }


    @Override
    public Completable openAccount(final AccountOpenRequest request) {
        // The request is made only on subscription, and a RuntimeException thrown inside becomes
        // the Completable's onError.
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Form parameters are built from the request object by ParamsFactory.
                RequestParams params = ParamsFactory.toParams(request);
                // JsonElement is requested only so the response parses; this method reads just the
                // success flag and result code.
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(accountOpenUrl(), params, JsonElement.class);
                // Unlike the other methods, a transport failure here passes the holder's own
                // message through instead of a fixed string.
                if (!result.isSuccess()) {
                    throw new RuntimeException(result.message);
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(result.message);
                }
                // Maps result codes to messages. For example, "-2" gives
                // R.string.liangcishurudemimabuyizhi, "6" and "7" give the two order_account_tip
                // strings, and "-1" or an unlisted code such as "9" gives the server's desc text.
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(data.getDesc());
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else if ("6".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.order_account_tip_1));
                    } else if ("7".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.order_account_tip_2));
                    } else {
                        throw new RuntimeException(data.getDesc());
                    }
                }
            }
        });
    }

    @Override
    public Completable changeAccountState(final String account, final String state) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // putIfNotNull leaves a null account or state out of the form instead of sending
                // an empty value.
                RequestParams params = RequestParamBuilder.create()
                        .putIfNotNull("account", account)
                        .putIfNotNull("state", state)
                        .build();
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(changeStateUrl(), params, JsonElement.class);
                // Every failure path here, including any non-success code, yields
                // R.string.wangluolianjieshibai, except a null RemoteResult, which yields
                // R.string.return_erro.
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    if ("-1".equals(data.getResult())) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
            }
        });
    }

    @Override
    public Completable resetPassword(final String account, final String password) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The one password is sent as both password and repeatPassword, so the server
                // receives two identical values.
                RequestParams params = RequestParamBuilder.create()
                        .putIfNotNull("account", account)
                        .putIfNotNull("password", password)
                        .putIfNotNull("repeatPassword", password)
                        .build();
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(resetPasswordUrl(), params, JsonElement.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    if ("-1".equals(data.getResult())) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }

            }
        });
    }

    /**
     * Uses the same code table as openAccount, except that "-1" and unlisted codes give the fixed
     * R.string.wangluolianjieshibai instead of the server's desc.
     */
    @Override
    public Completable batchOpenAccount(final BatchOpenAccountRequest request) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                RequestParams params = ParamsFactory.toParams(request);
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(batchOpenAccountUrl(), params, JsonElement.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else if ("6".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.order_account_tip_1));
                    } else if ("7".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.order_account_tip_2));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
            }
        });
    }

    @Override
    public Completable forbidAccounts(final List<String> customers) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The whole list becomes one JSON array string under customerCode; for example,
                // ["C1","C2"] is sent as the text ["C1","C2"]. Gson turns a null list into the
                // text null, which is still non-null and so is sent.
                RequestParams params = RequestParamBuilder.create()
                        .putIfNotNull("customerCode", new Gson().toJson(customers))
                        .build();
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(batchForbidAccountUrl(), params, JsonElement.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
            }
        });
    }

    /**
     * Emits true only when the server's isUsed field reads "0"; any other value emits false.
     */
    @Override
    public Single<Boolean> checkAccountPrefix(final String accountPrefix) {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RequestParams params = RequestParamBuilder.create()
                        .putIfNotNull("accountPrefix", accountPrefix)
                        .build();
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(checkAccountPrefixUrl(), params, JsonElement.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
                // The payload was parsed as JsonElement, as requested above. getAsJsonObject
                // throws IllegalStateException if it is not a JSON object, so that case fails with
                // Gson's message.
                JsonObject dataObject = ((JsonElement) data.getData()).getAsJsonObject();
                // A missing isUsed key fails with "data error" rather than guessing a value.
                if (!dataObject.has("isUsed")) {
                    throw new RuntimeException("data error");
                }
                // getAsString also accepts a JSON number, so {"isUsed":0} and {"isUsed":"0"} both
                // emit true, while {"isUsed":"1"} emits false.
                String isUsed = dataObject.get("isUsed").getAsString();
                return isUsed.equals("0");
            }
        });
    }

    @Override
    public Single<NoticeConfigCompanyInfo> getNoticeConfig() {
        return Single.fromCallable(new Callable<NoticeConfigCompanyInfo>() {
            @Override
            public NoticeConfigCompanyInfo call() throws Exception {
                // The endpoint takes no parameters, so an empty parameter set is sent.
                RequestParams params = RequestParamBuilder.create().build();
                // Passing NoticeConfigCompanyInfo.class has the client parse the payload into that
                // type, which is what the cast further down depends on.
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(
                        noticeConfigCompanyInfoUrl(), params, NoticeConfigCompanyInfo.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
                // A success response with no payload fails with "data error" instead of emitting
                // null.
                NoticeConfigCompanyInfo noticeConfigCompanyInfo = (NoticeConfigCompanyInfo) data.getData();
                if (noticeConfigCompanyInfo == null) {
                    throw new RuntimeException("data error");
                }
                return noticeConfigCompanyInfo;
            }
        });
    }

    @Override
    public Completable saveNoticeConfig(final AccountDetail detail) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The AccountDetail fields become the form, as in openAccount.
                RequestParams params = ParamsFactory.toParams(detail);
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(saveNoticeConfigUrl(), params, JsonElement.class);
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
            }
        });
    }

    @Override
    public Single<AccountPrefixInfo> getAccountPrefix() {
        return Single.fromCallable(new Callable<AccountPrefixInfo>() {
            @Override
            public AccountPrefixInfo call() throws Exception {
                RequestParams params = RequestParamBuilder.create().build();
                // The response type is AccountPrefixInfo so that data.getData() can be cast to it
                // below.
                ResultHolder result = SOSApplication.getInstance().getSyncHttpClient().request(
                        HttpAccountApi.queryAccountPrefixUrl(), params, AccountPrefixInfo.class);
                // Here a transport failure reports R.string.return_erro, where the other methods
                // report R.string.wangluolianjieshibai.
                if (!result.isSuccess()) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                RemoteResult data = result.data;
                if (data == null) {
                    throw new RuntimeException(StringResources.getString(R.string.return_erro));
                }
                if (!data.isSuccess()) {
                    String code = data.getResult();
                    if ("-1".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    } else if ("-2".equals(code)) {
                        throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                    } else {
                        throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                    }
                }
                // A missing payload fails with "data error" rather than emitting null.
                AccountPrefixInfo accountPrefixInfo = (AccountPrefixInfo) data.getData();
                if (accountPrefixInfo == null) {
                    throw new RuntimeException("data error");
                }
                return accountPrefixInfo;
            }
        });
    }
}
