// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): converts a GCJ-02 position to WGS-84.
package com.sosgps.soslocation;

import standin.location.RunLocation;

public class CoordinateConverter {

    /** Takes latitude, longitude (GCJ-02); returns {longitude, latitude} (WGS-84). */
    public static double[] convert(double latitude, double longitude) {
        double[] wgs = RunLocation.gcj02ToWgs84(latitude, longitude);
        return new double[]{wgs[1], wgs[0]};
    }
}
