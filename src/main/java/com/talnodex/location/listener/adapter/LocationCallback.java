/*
 * Result callback for one fix. onLocation must be implemented, while onFailure is optional and
 * empty by default.
 */
package com.talnodex.location.listener.adapter;

import com.talnodex.location.entity.Location;

/**
 * 定位结果；失败时调用 onFailure，默认什么也不做。
 */
public abstract class LocationCallback {

    public abstract void onLocation(Location location);

    public void onFailure() {
    }
}
