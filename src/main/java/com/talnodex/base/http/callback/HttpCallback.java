package com.talnodex.base.http.callback;

/**
 * A {@link ResponseCallback} under the name some requests use.
 */
public interface HttpCallback<T> extends ResponseCallback<T> {
}
