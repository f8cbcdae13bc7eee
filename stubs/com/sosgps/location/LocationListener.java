// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): told of each fix the location service gets, or of its failure.
package com.sosgps.location;

public interface LocationListener {
    void onLocationChanged(SOSLocation location);

    void onLocationFailed(int errorCode, String message);
}
