package com.talnodex.device.location;

import android.content.Context;

/**
 * A source of the device's location. A request (listen, requestLocation or setLocationListener)
 * starts the provider and its result goes to the given listener.
 */
public abstract class LocationProvider {

    /**
     * What a provider reports.
     */
    public interface Callback {
        void onLocationReceived(LocationPoint point);

        void onLocationFailed(int code, String message);
    }

    protected final Context context;
    protected Callback callback;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public void setLocationListener(final LocationListener listener) {
        callback = new Callback() {
            @Override
            public void onLocationReceived(LocationPoint point) {
                listener.onLocated(point);
            }

            @Override
            public void onLocationFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        };
        start();
    }

    public void listen(LocationListener listener) {
        setLocationListener(listener);
    }

    public void requestLocation(LocationListener listener) {
        setLocationListener(listener);
    }

    public abstract void start();

    public abstract void stop();
}
