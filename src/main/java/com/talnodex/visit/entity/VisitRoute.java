/*
 * The body sent to add or modify a visit route, plus VisitItem, the in-memory form of one customer
 * while the route is being arranged. RouteCustomer mirrors what is sent for each customer, with
 * times and the all-day flag as strings. VisitItem keeps the all-day flag as an int and sets its
 * times only through its two setters. VisitItem equality and hash use the customer code alone.
 */
package com.talnodex.visit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交的拜访路线 (visitroute/add.do, modify.do): 名称, 备注, 拜访顺序方式, 缩略图, 以及按顺序排列的客户
 */
public class VisitRoute {
    /**
     * 修改时为路线 id, 新建时为空
     */
    public String id;
    public String name;
    public String remark;
    /**
     * {@link RouteOrderType}
     */
    public String visitOrderWay;
    public String picUrl;
    /**
     * Starts empty rather than null, and the list order is the visit order.
     */
    public List<RouteCustomer> refRouteCustomerList = new ArrayList<>();

    /**
     * 路线里的一个客户, orderIndex 从 1 开始
     */
    public static class RouteCustomer {
        public String customerCode;
        public String customerName;
        public int orderIndex;
        public String startTime;
        public String endTime;
        public String allDay;
    }

    /**
     * 编排中的路线上的一个客户: 位置 (有定位的地址才连线), 序号, 以及拜访时间或全天
     */
    public static class VisitItem {
        public String customerCode;
        public String customerName;
        public String customerNamePy;
        public String location;
        /**
         * {@link com.talnodex.customer.data.entity.Customer.AddressType}
         */
        public String addressType;
        public double latitude;
        public double longitude;
        /**
         * 从 1 开始的序号
         */
        public int position;
        private String startTime;
        private String endTime;
        private int allDay;

        /**
         * Setting times clears the all-day flag, so whichever of the two setters ran last decides
         * the mode.
         */
        public void setVisitTime(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.allDay = 0;
        }

        /**
         * Only the flag changes; any start and end times set earlier stay in place.
         */
        public void setVisitTimeAllDay() {
            this.allDay = 1;
        }

        public boolean isMarkAdress() {
            return com.talnodex.customer.data.entity.Customer.AddressType.LOCATION.equals(addressType);
        }

        public boolean isAllDay() {
            return allDay == 1;
        }

        public int getAllDay() {
            return allDay;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * 同一客户
         */
        @Override
        public boolean equals(Object o) {
            // Equal only when this item has a code and the other object is a VisitItem with the
            // same code; position, times and location are ignored.
            return o instanceof VisitItem && customerCode != null && customerCode.equals(((VisitItem) o).customerCode);
        }

        @Override
        public int hashCode() {
            // Hashes the code alone so it agrees with equals.
            return customerCode == null ? 0 : customerCode.hashCode();
        }
    }
}
