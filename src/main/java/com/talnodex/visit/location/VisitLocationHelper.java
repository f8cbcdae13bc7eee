/*
 * Keeps one process-wide listener. Location callbacks write its last fix and last error, and visit
 * code reads them from other threads, which is why the fields are volatile.
 */
package com.talnodex.visit.location;

import com.sosgps.location.LocationListener;
import com.sosgps.location.SOSLocation;

/**
 * 记住定位服务最近一次的定位结果，开始/结束拜访时取用。
 */
public class VisitLocationHelper implements LocationListener {
    private static final VisitLocationHelper instance = new VisitLocationHelper();

    private volatile SOSLocation lastLocation;
    private volatile int lastErrorCode;
    private volatile String lastErrorMessage;

    private VisitLocationHelper() {
    }

    public static VisitLocationHelper getInstance() {
        return instance;
    }

    @Override
    public void onLocationChanged(SOSLocation location) {
        // A null fix is ignored. A good fix clears the error, but a failure keeps the old fix.
        if (location != null) {
            lastLocation = location;
            lastErrorCode = 0;
            lastErrorMessage = null;
        }
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
        lastErrorCode = errorCode;
        lastErrorMessage = message;
    }

    public SOSLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * 最近一次定位在 maxAgeMillis 之内才返回，否则为 null。
     */
    public SOSLocation getLastLocation(long maxAgeMillis) {
        // The field is read once, so the age check and the returned value refer to the same fix.
        // With maxAgeMillis 60000, a fix 90 seconds old gives null.
        SOSLocation location = lastLocation;
        if (location == null || System.currentTimeMillis() - location.getTime() > maxAgeMillis) {
            return null;
        }
        return location;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }
}
