/*
 * Listener for an image load's start, failure and loaded result.
 */
package com.talnodex.lib.image;

public interface ImageCallback<T> {
    void onStart();
    void onFailure(Exception e);
    void onSuccess(T t);
}
