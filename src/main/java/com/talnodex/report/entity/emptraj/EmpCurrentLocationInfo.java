package com.talnodex.report.entity.emptraj;

import java.io.Serializable;

/**
 * Answer of report/employeeCurrentLocationInfo.do: where the employees of a department are now.
 */
public class EmpCurrentLocationInfo implements Serializable {

    /**
     * 员工围栏信息
     */
    public static class FenceInfo implements Serializable {

        /**
         * 围栏的一个顶点
         */
        public static class AreaCoordinates implements Serializable {
            private double latitude;
            private double longitude;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }
    }
}
