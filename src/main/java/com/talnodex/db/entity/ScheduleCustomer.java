/*
 * Customer attached to a schedule. It bundles the customer code, name, coordinates and contacts so
 * that one object carries everything about that customer.
 */
package com.talnodex.db.entity;

import com.talnodex.visit.entity.ScheduleCustomerContact;

import java.util.List;

/**
 * 日程关联的客户（执行日程时传给定位页和模板页）
 */
public class ScheduleCustomer {
    private String custCode;
    private String name;
    /**
     * Longitude is declared before latitude. Both are primitive doubles, so an unset position
     * reads as 0.0, 0.0 rather than null.
     */
    private double longitude;
    private double latitude;
    private List<ScheduleCustomerContact> contacts;

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Only a getter exists for contacts. The list is returned as held, so a caller that changes it
     * also changes this object.
     */
    public List<ScheduleCustomerContact> getContacts() {
        return contacts;
    }
}
