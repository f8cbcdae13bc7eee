// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): a listener that can hold the location service back; it locates only while every condition is enabled.
package com.sosgps.location;

public abstract class LocationCondition implements LocationListener {

    public abstract boolean isEnabled();

    @Override
    public void onLocationChanged(SOSLocation location) {
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
    }
}
