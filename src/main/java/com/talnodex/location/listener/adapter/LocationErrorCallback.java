/*
 * Adds onError, which LocationFetcher calls after onFailure with the failure message.
 */
package com.talnodex.location.listener.adapter;

/**
 * 带失败原因的定位结果。
 */
public abstract class LocationErrorCallback extends LocationCallback {

    public abstract void onError(String error);
}
