/*
 * Base for handlers that need the device position. A subclass calls waitForLocation on a worker
 * thread, which blocks until LocationHelper reports a fix or fails, then reads the result through
 * getAddress, getLongitude and getLatitude. The last fix is kept in the location field and reused
 * while it has an address.
 */
package com.talnodex.plugin.handler;

import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.location.LocationHelper;
import com.talnodex.locator.callback.LocationCallback;
import com.talnodex.location.entity.Location;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 获取当前位置handler基类
 */


public abstract class LocationBaseHandler extends BaseJsHandler {

    private LocationHelper locationService;
    /**
     * Volatile because the location callback writes it on one thread while the waiting worker
     * thread reads it.
     */
    private volatile Location location;

    public LocationBaseHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
        locationService = new LocationHelper(SOSApplication.getAppContext());
    }

    /**
     * 阻塞等待定位信息
     */
    @WorkerThread
    protected void waitForLocation() {
        // Refused on the main thread, where the blocking wait would stall the UI.
        if (Looper.getMainLooper() == Looper.myLooper()){
            throw new IllegalStateException("determindLocation can't be called from ui Thread!");
        }

        // A new fix is requested only when none is cached or the cached one has an empty address.
        if (location == null || TextUtils.isEmpty(location.getAddress())){
            final CountDownLatch latch = new CountDownLatch(1);
            locationService.locate(new LocationCallback() {
                @Override
                public void onSuccess(Location l) {
                    // A null success does not release the latch, so the wait then runs to the 30
                    // second limit.
                    if (l != null){
                        location = l;
                        Logger.info("LocationBaseHandler","定位成功 mLocation = " + String.valueOf(location));
                        latch.countDown();
                    }
                }

                @Override
                public void onFail() {
                    Logger.info("LocationBaseHandler","定位失败了");
                    latch.countDown();
                }
            });
            try {
                // Waits at most 30 seconds. A timeout or interrupt just returns, leaving any
                // earlier value in place.
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            Logger.info("LocationBaseHandler","定位部位空 mLocation = " + location);
        }
    }

    protected String getAddress(){
        // Without a fix, the address is a string resource and the coordinates below are 0.0.
        return location != null ? location.getAddress() : StringResources.get(R.string.dingweishibai);
    }

    protected double getLongitude(){
        return location != null ? location.getLongitude() : 0.00D;
    }

    protected double getLatitude(){
        return location != null ? location.getLatitude() : 0.00D;
    }
}
