/*
 * Generic result callback: one value of type T on success, or an error code with a message.
 */
package com.talnodex.lib_map.service;

/**
 * 定位、地理编码与逆地理编码的结果回调，在主线程回调。
 */
public interface GeocodeCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
