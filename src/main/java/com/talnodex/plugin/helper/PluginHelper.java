/*
 * Location helpers for plugin pages. uploadPhoto blocks its thread on a latch until the app's
 * locator answers or 30 seconds pass, then stamps the photo with the address, customer name and
 * coordinates. calculateDistance takes the newest last-known fix across the enabled system
 * providers and measures from it to the given point. Neither method fails for a missing fix; both
 * fall back to placeholder values.
 */
package com.talnodex.plugin.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.location.LocationHelper;
import com.talnodex.locator.callback.LocationCallback;
import com.talnodex.mgm.R;
import com.talnodex.plugin.watermark.ImageMarkHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 页面拍照和位置相关的辅助
 */
public class PluginHelper {

    private final Fragment fragment;

    public PluginHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 给照片加上当前位置和客户名水印。定位最多等待30秒，须在工作线程调用。
     */
    public void uploadPhoto(String path, String customerName) {
        // A one-element array lets the callback hand the location back, since the anonymous class
        // can only capture final locals.
        final com.talnodex.location.entity.Location[] located = new com.talnodex.location.entity.Location[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new LocationHelper(SOSApplication.getAppContext()).locate(new LocationCallback() {
            @Override
            public void onSuccess(com.talnodex.location.entity.Location location) {
                located[0] = location;
                latch.countDown();
            }

            @Override
            public void onFail() {
                latch.countDown();
            }
        });
        try {
            // The await result is ignored. On a timeout or an interrupt, located[0] is still null
            // and the fallbacks below apply. A callback that arrives after the timeout only writes
            // the array, which is no longer read.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        com.talnodex.location.entity.Location location = located[0];
        // Without a fix the watermark shows the location-failed text with coordinates 0, 0.
        String address = location != null ? location.getAddress() : StringResources.get(R.string.dingweishibai);
        double longitude = location != null ? location.getLongitude() : 0D;
        double latitude = location != null ? location.getLatitude() : 0D;
        ImageMarkHelper.addWatermark(path, address, customerName, longitude, latitude);
    }

    /**
     * 当前位置（系统最近一次定位）到给定点的距离，米；没有定位时为0
     */
    public static long calculateDistance(double longitude, double latitude) {
        LocationManager manager = (LocationManager) SOSApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            // getProviders(true) lists only enabled providers, and the fix with the latest getTime
            // wins. For example, a GPS fix taken 5 seconds after a network fix is the one used.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission, getLastKnownLocation throws SecurityException. That
            // case returns 0, the same as having no fix.
            return 0;
        }
        if (last == null) {
            return 0;
        }
        float[] results = new float[1];
        // distanceBetween takes latitude before longitude, the reverse of this method's
        // parameters, and writes the distance in metres into results[0].
        Location.distanceBetween(last.getLatitude(), last.getLongitude(), latitude, longitude, results);
        // The cast truncates, so 12.9 m returns 12.
        return (long) results[0];
    }
}
