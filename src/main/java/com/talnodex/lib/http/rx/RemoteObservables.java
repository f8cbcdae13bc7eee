/*
 * Wraps POST requests made through a shared AsyncHttpClient as RxJava Observables. Each
 * subscription sends a new request, and the response handler turns the outcome into one of three
 * endings: a value followed by completion, a RemoteFailureException when the parsed result reports
 * failure, or a ConnectException or HttpStatusException when the request itself fails.
 * postForResult emits the whole RemoteResult, parsed through a Gson type, while postForObject
 * emits only the converted data, parsed into a Class.
 */
package com.talnodex.lib.http.rx;

import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.net.ConnectException;

public class RemoteObservables {

    /**
     * Must be set through setClient before any returned Observable is subscribed, since subscribe
     * uses it directly.
     */
    private static AsyncHttpClient client;

    /**
     * 设置用于发送请求的AsyncHttpClient
     */
    public static void setClient(AsyncHttpClient client) {
        // Observables created earlier also use the new client, because the field is read at
        // subscription time.
        RemoteObservables.client = client;
    }

    public static <T> Observable<RemoteResult<T>> postForResult(final String url, final TypeToken<T> token) {
        // Sends the request with null params.
        return postForResult(url, null, token);
    }

    /**
     *  执行一个包含业务数据的post请求
     * @param url 请求url
     * @param params 请求参数
     * @param token 业务数据对应的泛型类型Token
     * @param <T> 业务数据对应的对象类型
     * @return Observable
     */
    public static <T> Observable<RemoteResult<T>> postForResult(final String url, final RequestParams params,
                                                                final TypeToken<T> token) {
        // The TypeToken keeps the full generic type, such as a List of some item type, which a
        // Class cannot express.
        return postForResultWithType(url, params , token.getType());
    }

    /*
     * unchecked, because type is not checked because of Type Erasure,
     * meta data is saved in the Type Object. so refer to the Result<???>
     * the data object is pass as T
     */
    @SuppressWarnings("unchecked")
    private static <T> Observable<RemoteResult<T>> postForResultWithType(final String url, final RequestParams params, final Type type) {
        return Observable.create(new ObservableOnSubscribe<RemoteResult<T>>() {
            @Override
            public void subscribe(final ObservableEmitter<RemoteResult<T>> emitter) throws Exception {
                // The handler parses with the shared Gson from CommonUtil into a RemoteResult of
                // the given type, and the cast to T is unchecked.
                client.post(url, params, new RemoteResultHandler<T>(CommonUtil.getGson(), type) {
                    @Override
                    protected void onSuccess(RemoteResult<T> remoteResult, String rawJsonResponse) {
                        handleResult(remoteResult, rawJsonResponse);
                    }

                    protected void handleResult(RemoteResult<T> remoteResult, String rawJsonResponse) {
                        // A parsed response that reports business failure becomes
                        // RemoteFailureException. Success emits one item and then calls
                        // onComplete.
                        if (remoteResult.isSuccess()) {
                            emitter.onNext(remoteResult);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new RemoteFailureException(remoteResult));
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isConnectionFailed, String rawJsonResponse) {
                        // A connection failure carries the raw response as the ConnectException
                        // message; any other failure keeps the status code and body in an
                        // HttpStatusException.
                        if (isConnectionFailed) {
                            emitter.onError(new ConnectException(rawJsonResponse));
                        } else {
                            emitter.onError(new HttpStatusException(statusCode, rawJsonResponse));
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Same flow as postForResultWithType, but the emitted item is getConvertedData of the result
     * rather than the result itself, parsed by Class instead of Type.
     */
    public static <T> Observable<T> postForObject(final String url, final RequestParams params, final Class<T> clazz) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                client.post(url, params, new RemoteResultHandler<T>(CommonUtil.getGson(), clazz) {

                    @Override
                    protected void onSuccess(RemoteResult<T> data, String rawJsonResponse) {
                        handleResult(data, rawJsonResponse);
                    }

                    protected void handleResult(RemoteResult<T> remoteResult, String rawJsonResponse) {
                        if (remoteResult.isSuccess()) {
                            emitter.onNext(remoteResult.getConvertedData());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new RemoteFailureException(remoteResult));
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isConnectionFailed, String rawJsonResponse) {
                        if (isConnectionFailed) {
                            emitter.onError(new ConnectException(rawJsonResponse));
                        } else {
                            emitter.onError(new HttpStatusException(statusCode, rawJsonResponse));
                        }
                    }
                });
            }
        });
    }
}
