package com.talnodex.base.http.callback;

/**
 * Reply of a request: the HTTP status and the parsed entity, or the status and the raw reply text
 * of a failed request.
 */
public interface ResponseCallback<T> {

    void onSuccess(int code, T entity);

    void onFailure(int code, String message);
}
