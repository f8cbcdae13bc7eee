/*
 * Only a holder for the immutable MapPoint2 coordinate pair.
 */
package com.talnodex.map.model;

/**
 * 地图模型中的点。
 */
public class MapModel {

    public static class MapPoint2 {
        private final double latitude;
        private final double longitude;

        /**
         * Takes latitude first, the reverse order of MapCallback's constructors.
         */
        public MapPoint2(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
