/*
 * Wraps the app's callback-based HTTP client in RxJava types to save and load module settings on
 * the server. Both streams are cold: each subscription sends a new post. A reply whose isSuccess
 * is false becomes an IllegalStateException carrying the server's description, and a transport
 * failure becomes an HttpStatusException carrying the status code. save uploads only the appInfo
 * list, while load emits the whole converted response.
 */
package com.talnodex.usercenter.module.repository;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.http.rx.HttpStatusException;
import com.talnodex.usercenter.module.entity.AppInfo;
import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.json.JSONArray;

public class RemoteModuleSettings implements ModuleSettingsSource {
    /**
     * Package-private, so instances are created inside this package, as the ModuleSettingsRepo
     * singleton does.
     */
    RemoteModuleSettings() {
    }

    @Override
    public Completable save(final AppInfoResponse settings) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull final CompletableEmitter emitter) throws Exception {
                // Only getAppInfo is sent; psiInfo is not uploaded. The list is serialized by Gson
                // with its generic type, re-parsed into a JSONArray and put under the appInfo
                // parameter. A null settings throws inside subscribe, which Completable.create
                // passes on as onError.
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getModuleSettingsSaveUrl(), RequestParamBuilder.create()
                        .put("appInfo", new JSONArray(CommonUtil.getGson().toJson(settings.getAppInfo(), new TypeToken<List<AppInfo>>() {
                        }.getType())))
                        .build(), new RemoteResultHandler<Object>() {
                    @Override
                    protected void onSuccess(RemoteResult<Object> data, String message) {
                        // The raw cast only bridges the generic types; success or failure is
                        // decided in handleResult.
                        handleResult((RemoteResult) data, message);
                    }

                    protected void handleResult(RemoteResult<Object> remoteResult, String message) {
                        // A reply delivered to onSuccess can still report a failure in its body,
                        // so isSuccess decides between completing and erroring.
                        if (remoteResult.isSuccess()) {
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalStateException(remoteResult.getDesc()));
                        }
                    }

                    @Override
                    protected void onFailure(int stateCode, boolean onlyLoadSuccess, String message) {
                        // onlyLoadSuccess is not used; every failure callback ends the Completable
                        // with an error.
                        emitter.onError(new HttpStatusException(stateCode, message));
                    }
                });
            }
        });
    }

    @Override
    public Observable<AppInfoResponse> load() {
        // The post is made inside subscribe, so nothing is sent until a subscriber arrives.
        return Observable.create(new ObservableOnSubscribe<AppInfoResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<AppInfoResponse> emitter) throws Exception {
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getModuleSettingsLoadUrl(), new RemoteResultHandler<AppInfoResponse>() {
                    @Override
                    protected void onSuccess(RemoteResult<AppInfoResponse> data, String message) {
                        handleResult((RemoteResult) data, message);
                    }

                    protected void handleResult(RemoteResult<AppInfoResponse> remoteResult, String message) {
                        if (remoteResult.isSuccess()) {
                            // If the converted data is null, RxJava 2 turns this onNext into a
                            // NullPointerException error, and the onComplete that follows is then
                            // ignored.
                            emitter.onNext(remoteResult.getConvertedData());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalStateException(remoteResult.getDesc()));
                        }
                    }

                    @Override
                    protected void onFailure(int stateCode, boolean onlyLoadSuccess, String message) {
                        // The status code and message go into the exception, so a subscriber can
                        // tell a transport failure from a rejected reply, which arrives as
                        // IllegalStateException.
                        emitter.onError(new HttpStatusException(stateCode, message));
                    }
                });
            }
        });
    }
}
