/*
 * Location listener that keeps, in one static flag, whether the most recent fix was a mock one, so
 * VirtualLocationDetector can read it.
 */
package com.talnodex.location;

import com.sosgps.location.LocationListener;
import com.sosgps.location.SOSLocation;

/**
 * 记下最近一次定位是否来自模拟定位。
 */
public class VirtualLocationChecker implements LocationListener {
    /**
     * Volatile so a write from one thread is visible to readers on another. It is false until the
     * first fix arrives.
     */
    private static volatile boolean lastLocationMocked;

    public static boolean isLastLocationMocked() {
        return lastLocationMocked;
    }

    @Override
    public void onLocationChanged(SOSLocation location) {
        lastLocationMocked = location.isMock();
    }

    /**
     * A failure leaves the last flag unchanged.
     */
    @Override
    public void onLocationFailed(int errorCode, String message) {
    }
}
