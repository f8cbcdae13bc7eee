/*
 * Turns blocking HTTP posts into RxJava Observables. Each method builds its request parameters
 * when it is called, but the post runs only inside subscribe, on the subscribing thread unless a
 * scheduler is applied, and runs again on every new subscription. RequestHelper.handleResult
 * routes the outcome to a DataCallback that emits the item and completes, or signals an
 * IllegalStateException carrying the error message.
 */
package com.talnodex.attendance.data.source;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.ClockInfo;
import com.talnodex.attendance.data.entity.ClockRequest;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.http.HttpClient;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.Arrays;
import java.util.List;

public class AttendanceRxRemote {

    /**
     * Parameters are fixed at call time, so resubscribing reposts the same values.
     */
    public Observable<ClockInfo> fetchClockInfo(String empCode, long attendDate, long classTimeId, int clockType) {
        RequestParams params = RequestParamBuilder.create()
                .put("empCode", (Object) empCode)
                .put("attendDate", attendDate)
                .put("classTimeId", classTimeId)
                .put("clockType", clockType)
                .build();
        return Observable.create(new ObservableOnSubscribe<ClockInfo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ClockInfo> emitter) throws Exception {
                ResultHolder<ClockInfo> result = SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getClockInfoUrl(), params, ClockInfo.class);
                RequestHelper.handleResult(result, new DataCallback<ClockInfo>() {
                    @Override
                    public void onSuccess(ClockInfo data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Only the message survives; the error code is dropped when wrapped in the
                        // exception.
                        emitter.onError(new IllegalStateException(errorMsg));
                    }
                });
            }
        });

    }

    /**
     * A photo file is attached only when the request has a non-empty clock path. The whole request
     * object is serialized to JSON and sent as the single userStr field.
     */
    public Observable<ClockResult> fetchClockResult(ClockRequest request) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        if (!TextUtils.isEmpty(request.getClockPath())) {
            builder.addFiles(Arrays.asList(request.getClockPath()), false);
        }
        RequestParams params = builder.putAndBuild("userStr", new Gson().toJson(request));
        return Observable.create(new ObservableOnSubscribe<ClockResult>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ClockResult> emitter) throws Exception {
                // Uses the static HttpClient.post instead of the application's sync client used by
                // the other methods.
                ResultHolder<ClockResult> result = HttpClient.post(
                        AppConfig.getClockUploadUrl(), params, ClockResult.class);
                RequestHelper.handleResult(result, new DataCallback<ClockResult>() {
                    @Override
                    public void onSuccess(ClockResult data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        emitter.onError(new IllegalStateException(errorMsg));
                    }
                });
            }
        });
    }

    /**
     * Emits no item on success and only completes; failure covers both transport errors and a
     * server result other than "y".
     */
    public Observable saveCalendarWork(Long groupId, Long classId, long calendarDate, String isWork) {
        RequestParams params = RequestParamBuilder.create()
                .put("groupId", groupId)
                .put("classId", classId)
                .put("calenderDate", calendarDate)
                .put("isWork", (Object) isWork)
                .build();
        return Observable.create(new ObservableOnSubscribe<JsonElement>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<JsonElement> emitter) throws Exception {
                ResultHolder<JsonElement> result = SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getSaveCalendarWorkUrl(),
                        params, JsonElement.class);
                RequestHelper.handleResult(result, new DataCallback<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // Expects a JSON object with a string "result" field; anything else makes
                        // these calls throw inside the callback.
                        String retString = data.getAsJsonObject().get("result").getAsString();
                        if (TextUtils.equals("y", retString)) {
                            emitter.onComplete();
                        } else {
                            emitter.onError(new IllegalStateException(StringResources.getString(R.string.save_failure)));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        emitter.onError(new IllegalStateException(errorMsg));
                    }
                });

            }
        });
    }

    public Observable<List<SimpleClassWrapperInfo>> fetchSimpleClasses(long queryDate) {
        RequestParams params = RequestParamBuilder.create()
                .put("queryDate", queryDate)
                .build();
        return Observable.create(new ObservableOnSubscribe<List<SimpleClassWrapperInfo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<SimpleClassWrapperInfo>> emitter) throws Exception {
                // postForType with a TypeToken is needed so the generic List element type reaches
                // the JSON parser.
                ResultHolder<List<SimpleClassWrapperInfo>> result = SOSApplication.getInstance().getSyncHttpClient().postForType(AppConfig.getSimpleClassListUrl(),
                        params,
                        new TypeToken<List<SimpleClassWrapperInfo>>() {
                        });
                RequestHelper.handleResult(result, new DataCallback<List<SimpleClassWrapperInfo>>() {
                    @Override
                    public void onSuccess(List<SimpleClassWrapperInfo> classList) {
                        emitter.onNext(classList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        emitter.onError(new IllegalStateException(errorMsg));
                    }
                });
            }
        });
    }

}
