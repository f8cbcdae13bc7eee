/*
 * Receives either a Location fix or a bare failure that carries no reason.
 */
package com.talnodex.locator.callback;

import com.talnodex.location.entity.Location;

/**
 * 定位成功或失败。
 */
public interface LocationCallback {
    void onSuccess(Location location);

    void onFail();
}
