/*
 * A customer chosen for a visit, built either from a customer record or from raw fields, with its
 * data kept in the nested CustomerInfo and coordinates stored as text. The record constructor
 * turns a zero coordinate into null text, and the coordinate getters parse the text back to double
 * through NumberUtils. Callers set the visit start and end times and the all-day flag afterwards.
 * selected and focused are transient view state that Java serialization leaves out.
 */
package com.talnodex.visit.entity;

import com.talnodex.customer.data.entity.Customer;
import com.talnodex.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选为拜访的客户: 客户的资料(坐标保留原文), 以及路线里的拜访时间
 */
public class VisitCustomer2 implements Serializable {

    /**
     * 客户资料, 坐标为原文(没有坐标时为空)
     */
    public static class CustomerInfo implements Serializable {
        private String code;
        private String name;
        private String namePy;
        private String address;
        private String addressType;
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * Public and created eagerly, so the constructors and getters write and read it without a null
     * check.
     */
    public CustomerInfo customer = new CustomerInfo();
    private String startTime;
    private String endTime;
    private String allDay;
    private transient boolean selected;
    private transient boolean focused;

    public VisitCustomer2() {
    }

    /**
     * Delegates the shared fields to the six-argument constructor, then adds the pinyin name,
     * which that constructor does not take.
     */
    public VisitCustomer2(Customer from) {
        this(from.getCode(), from.getName(), from.getAddress(), from.getAddressType(),
                coordinate(from.getLatitude()), coordinate(from.getLongitude()));
        customer.namePy = from.getName_py();
    }

    public VisitCustomer2(String code, String name, String address, String addressType, String latitude, String longitude) {
        customer.code = code;
        customer.name = name;
        customer.address = address;
        customer.addressType = addressType;
        customer.latitude = latitude;
        customer.longitude = longitude;
    }

    /**
     * 没有坐标(0)时为 null
     */
    private static String coordinate(double value) {
        // Only exactly 0.0 is treated as missing; any other value, negative ones included, becomes
        // its String.valueOf text, e.g. 31.2 becomes "31.2".
        return value == 0 ? null : String.valueOf(value);
    }

    /**
     * A null input gives an empty list rather than null, and the output keeps the input order.
     */
    public static List<VisitCustomer2> fromCustomers(List<Customer> customers) {
        List<VisitCustomer2> list = new ArrayList<>();
        if (customers != null) {
            for (Customer customer : customers) {
                list.add(new VisitCustomer2(customer));
            }
        }
        return list;
    }

    public String getCode() {
        return customer.code;
    }

    public String getName() {
        return customer.name;
    }

    public String getNamePy() {
        return customer.namePy;
    }

    public String getAddress() {
        return customer.address;
    }

    public String getAddressType() {
        return customer.addressType;
    }

    /**
     * 地址是定位标注的
     */
    public boolean isMark() {
        // The constant is the receiver of equals, so a null address type gives false.
        return Customer.AddressType.LOCATION.equals(customer.addressType);
    }

    public double getLatitude() {
        // How stored text is parsed, including null text, is left to NumberUtils.parseDouble.
        return NumberUtils.parseDouble(customer.latitude);
    }

    public double getLongitude() {
        return NumberUtils.parseDouble(customer.longitude);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * "1" 为全天拜访
     */
    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
