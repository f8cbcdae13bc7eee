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

import io.reactivex.a_2;
import io.reactivex.b_2;
import io.reactivex.d_2;
import io.reactivex.i;
import io.reactivex.j;
import io.reactivex.k;

import java.util.List;

import org.json.JSONArray;

/**
 * Talks to the server through the app HTTP client. The outcome of each request is reported from
 * the callback, not from the calling thread.
 */
public class RemoteModuleSettings implements ModuleSettingsSource {
    RemoteModuleSettings() {
    }

    @Override
    public a_2 save(final AppInfoResponse settings) {
        return a_2.a(new d_2() {
            @Override
            public void a(@NonNull final b_2 emitter) throws Exception {
                // Only the appInfo list is sent; psiInfo is not. It is serialized with an explicit
                // List<AppInfo> type and wrapped in a JSONArray. Unlike the local save, a null
                // settings object fails here with a NullPointerException.
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getModuleSettingsSaveUrl(), RequestParamBuilder.create()
                        .put("appInfo", new JSONArray(CommonUtil.getGson().toJson(settings.getAppInfo(), new TypeToken<List<AppInfo>>() {
                        }.getType())))
                        .build(), new RemoteResultHandler() {
                    @Override
                    protected void onSuccess(Object data, String message) {
                        handleResult((RemoteResult) data, message);
                    }

                    // A response that arrives but reports failure becomes an IllegalStateException
                    // carrying the server's description.
                    protected void handleResult(RemoteResult<Object> remoteResult, String message) {
                        if (remoteResult.isSuccess()) {
                            emitter.al_();
                        } else {
                            emitter.a(new IllegalStateException(remoteResult.getDesc()));
                        }
                    }

                    @Override
                    protected void onFailure(int stateCode, boolean onlyLoadSuccess, String message) {
                        // Transport failures keep the HTTP status code and message for the caller.
                        emitter.a(new HttpStatusException(stateCode, message));
                    }
                });
            }
        });
    }

    @Override
    public i<AppInfoResponse> load() {
        return i.a(new k<AppInfoResponse>() {
            @Override
            public void a(@NonNull final j<AppInfoResponse> emitter) throws Exception {
                // The load request is posted without parameters.
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getModuleSettingsLoadUrl(), new RemoteResultHandler() {
                    @Override
                    protected void onSuccess(Object data, String message) {
                        handleResult((RemoteResult) data, message);
                    }

                    // On failure this mirrors save: the server's description becomes an
                    // IllegalStateException.
                    protected void handleResult(RemoteResult<AppInfoResponse> remoteResult, String message) {
                        if (remoteResult.isSuccess()) {
                            emitter.a(remoteResult.getConvertedData());
                            emitter.am_();
                        } else {
                            emitter.a(new IllegalStateException(remoteResult.getDesc()));
                        }
                    }

                    @Override
                    protected void onFailure(int stateCode, boolean onlyLoadSuccess, String message) {
                        emitter.a(new HttpStatusException(stateCode, message));
                    }
                });
            }
        });
    }
}
