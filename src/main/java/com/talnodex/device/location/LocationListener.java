package com.talnodex.device.location;

/**
 * Result of one location request. Listeners name the failure onFailed, onLocateFailed or
 * onFailure; a failure reaches whichever is overridden.
 */
public interface LocationListener {

    void onLocated(LocationPoint point);

    default void onFailed(int code, String message) {
        onLocateFailed(code, message);
    }

    default void onLocateFailed(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }
}
