package com.talnodex.base.callback;

/**
 * Told to refresh once a change is done, or why the change failed. Producers name the failure
 * onRefreshFailed, onFailure or onError; a failure reaches an onFailure or onError override.
 */
public interface Refreshable {

    void refresh();

    default void onRefreshFailed(int code, String message) {
        onFailure(code, message);
    }

    default void onFailed(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
        onError(code, message);
    }

    default void onError(int code, String message) {
    }
}
