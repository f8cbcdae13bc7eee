package com.talnodex.base.callback;

/**
 * Result of an asynchronous load. Producers also report the data as onResult or showData and a
 * failure as onFailure, onError or showError; all reach the listener's onSuccess and its
 * onFailure or onError override.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    default void onResult(T data) {
        onSuccess(data);
    }

    default void showData(T data) {
        onSuccess(data);
    }

    default void showError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
        onError(code, message);
    }

    default void onError(int code, String message) {
    }
}
