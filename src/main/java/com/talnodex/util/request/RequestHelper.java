package com.talnodex.util.request;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;

/**
 * Hands the reply of a synchronous request to a callback: the data on success; otherwise the HTTP
 * status and message when the request failed, or the server's result code and description when
 * the server refused it.
 */
public class RequestHelper {

    private RequestHelper() {
    }

    public static <T, R> void handle(ResultHolder<T> holder, DataCallback<R> callback, ResultMapper<T, R> mapper) {
        if (holder == null) {
            callback.onFailure(0, null);
            return;
        }
        RemoteResult<T> result = holder.data;
        if (!holder.isSuccess() || result == null) {
            callback.onFailure(holder.code, holder.message);
        } else if (!result.isSuccess()) {
            callback.onFailure(result.getResultCode(), result.getDesc());
        } else {
            callback.onSuccess(mapper.map(result.getConvertedData()));
        }
    }

    public static <T> void handle(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback, new ResultMapper<T, T>() {
            @Override
            public T map(T from) {
                return from;
            }
        });
    }

    public static <T> void handleResult(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    public static <T> void handleData(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    public static <T> void execute(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    public static <T> void deliver(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    public static <T> void deliverResult(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    public static <T> void dispatchResult(ResultHolder<T> holder, DataCallback<T> callback) {
        handle(holder, callback);
    }

    /**
     * For a change with no data to return: refresh on success, else the failure.
     */
    public static <T> void handleStatus(ResultHolder<T> holder, final Refreshable refreshable) {
        handle(holder, new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                refreshable.refresh();
            }

            @Override
            public void onFailure(int code, String message) {
                refreshable.onFailure(code, message);
            }
        });
    }
}
