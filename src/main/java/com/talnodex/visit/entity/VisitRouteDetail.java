/*
 * Holds a route's detail, with the route's own data and its customers in visit order as nested
 * Customer objects. Customer carries a mark flag instead of an address type and keeps coordinates
 * as text. toVisitPlanCustomer turns a Customer into a VisitCustomer2 by mapping mark to an
 * address type and copying the visit times and all-day flag. The transient visitOrderWay and focus
 * on Customer are view state set by callers.
 */
package com.talnodex.visit.entity;

import java.util.List;

/**
 * 拜访路线详情 (route/detail.do): 路线资料和按拜访顺序排列的客户
 */
public class VisitRouteDetail {
    private String id;
    private String routeCode;
    private String name;
    private String remark;
    private String visitOrderWay;
    private String picUrl;
    /**
     * Stays null if never filled, and the getter hands back this same list, not a copy.
     */
    private List<Customer> customerArray;

    /**
     * 路线里的客户, 坐标为原文; mark 为有定位的地址
     */
    public static class Customer {
        private String code;
        private String name;
        private String locDesc;
        private String latitude;
        private String longitude;
        private boolean mark;
        private String startTime;
        private String endTime;
        private String allDay;
        private transient String visitOrderWay;
        private transient boolean focus;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLocDesc() {
            return locDesc;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public boolean isMark() {
            return mark;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getAllDay() {
            return allDay;
        }

        public String getVisitOrderWay() {
            return visitOrderWay;
        }

        public void setVisitOrderWay(String visitOrderWay) {
            this.visitOrderWay = visitOrderWay;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        /**
         * Coordinates are passed on as their original text, unlike the customer-record constructor
         * of VisitCustomer2, which turns 0 into null. The transient visitOrderWay and focus are
         * not carried over.
         */
        public VisitCustomer2 toVisitPlanCustomer() {
            // true maps to LOCATION and false to INPUT, so the result's isMark agrees with mark.
            String addressType = mark ? com.talnodex.customer.data.entity.Customer.AddressType.LOCATION
                    : com.talnodex.customer.data.entity.Customer.AddressType.INPUT;
            VisitCustomer2 customer = new VisitCustomer2(code, name, locDesc, addressType, latitude, longitude);
            customer.setStartTime(startTime);
            customer.setEndTime(endTime);
            customer.setAllDay(allDay);
            return customer;
        }
    }

    public String getId() {
        return id;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getVisitOrderWay() {
        return visitOrderWay;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public List<Customer> getCustomerArray() {
        return customerArray;
    }
}
