/*
 * Wraps blocking CRM HTTP calls in RxJava sources. Each fetch method waits until subscription,
 * sends a request through the application's sync client, and passes the returned ResultHolder to
 * unwrapResult. That method either yields the converted payload or throws a CRMException carrying
 * the error codes. fetchData narrows the class-based Observable to a Single, and fetchJson only
 * reports whether the call succeeded. A static block installs a process-wide RxJava error handler
 * when the class is first loaded.
 */
package com.talnodex.fromcrm.handler;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.fromcrm.exception.CRMException;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.loopj.android.http.RequestParams;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public class CRMRequests {
    static {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    public static <T> Observable<T> fetchWithType(final String url, final RequestParams params, final TypeToken<T> typeToken) {
        // The request runs on whichever thread subscribes, and runs again on every subscription.
        // An exception thrown by unwrapResult reaches the subscriber as onError.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return unwrapResult(SOSApplication.getInstance().getSyncHttpClient().request(url, params, typeToken));
            }
        });
    }

    public static <T> Observable<T> fetchWithClass(final String url, final RequestParams params, final Class<T> tClass) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return unwrapResult(SOSApplication.getInstance().getSyncHttpClient().request(url, params, tClass));
            }
        });
    }

    public static <T> Single<T> fetchData(String url, RequestParams params, Class<T> tClass) {
        // fromCallable emits exactly one item or an error, so singleOrError yields that item or
        // passes the error on.
        return fetchWithClass(url, params, tClass).singleOrError();
    }

    public static Completable fetchJson(final String url, final RequestParams params) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The parsed element is discarded, so the Completable completes only if every
                // check in unwrapResult passes.
                JsonElement jsonElement = unwrapResult(
                        SOSApplication.getInstance().getSyncHttpClient().request(url, params, JsonElement.class)
                );
            }
        });
    }

    /**
     * Checks run in order: transport failure, missing body, non-success remote result, then null
     * converted data, and the first check that fails throws. For example, a call whose transport
     * succeeds but whose result fails with an empty desc throws with the wangluolianjieshibai
     * string rather than an empty message.
     */
    private static <T> T unwrapResult(ResultHolder<T> resultHolder) {
        if (!resultHolder.isSuccess()) {
            CRMException e = new CRMException(StringResources.getString(R.string.wangluolianjieshibai));
            e.setErrorCode(resultHolder.code);
            throw e;
        }

        RemoteResult<T> result = resultHolder.data;
        if (result == null) {
            CRMException e = new CRMException(StringResources.getString(R.string.return_erro));
            e.setErrorCode(resultHolder.code);
            throw e;
        }
        if (!result.isSuccess()) {
            String resultCode = result.getResult();
            String desc = result.desc;
            String msg = TextUtils.isEmpty(desc) ? StringResources.getString(R.string.wangluolianjieshibai) : desc;
            CRMException e = new CRMException(msg);
            e.setErrorCode(resultHolder.code);
            e.setErrorCode(resultCode);
            throw e;
        }
        T data = result.getConvertedData();
        if (data == null) {
            CRMException e = new CRMException(StringResources.getString(R.string.wufahuoqushuju));
            e.setErrorCode(resultHolder.code);
            e.setErrorCode(result.result);
            throw e;
        }

        return data;
    }
}
