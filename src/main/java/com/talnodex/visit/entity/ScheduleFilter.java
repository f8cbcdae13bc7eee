package com.talnodex.visit.entity;

import java.util.List;

/**
 * A day's schedules as day/summary.do gives them: the stops of each visit route of the day
 * (routeSchedule, one list per route) and the ordinary visits (ordinarySchedule), each with the
 * customer's code, address and coordinates ("" when the customer has none).
 */
public class ScheduleFilter {
    private List<List<RouteStop>> routeSchedule;
    private List<OrdinaryStop> ordinarySchedule;

    public List<List<RouteStop>> getRouteSchedule() {
        return routeSchedule;
    }

    public List<OrdinaryStop> getOrdinarySchedule() {
        return ordinarySchedule;
    }

    public static class RouteStop {
        private String custCode;
        private String address;
        private String latitude;
        private String longitude;

        public String getCustCode() {
            return custCode;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    public static class OrdinaryStop extends RouteStop {
        private String name;

        public String getName() {
            return name;
        }
    }
}
