/*
 * Holds one point of an employee's work track: coordinates and time as text, the POI name, the
 * work name, and the work record both as a SafeJsonObject and as an IMCardEntity.OaCard. getRecord
 * and getDescription read the same fields as getCard and getWorkName, so either name sees the same
 * value.
 */
package com.talnodex.exreport.view.workexecute;

import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.util.json.SafeJsonObject;

/**
 * One place on an employee's work track: where and when, and the work record (an IM card) done
 * there.
 */
public class WorkTrackPoint {
    private String employeeCode;
    private String customerCode;
    /**
     * Longitude and latitude stay strings; a map caller converts them and must handle null or
     * non-numeric text.
     */
    private String longitude;
    private String latitude;
    private String locationTime;
    private String poiName;
    private String workName;
    /**
     * Kept next to card, but nothing here builds one from the other, so a caller sets both.
     */
    private SafeJsonObject imData;
    private IMCardEntity.OaCard card;

    /**
     * The work record shown for the point.
     */
    public IMCardEntity.OaCard getRecord() {
        // Same field as getCard; setCard changes what both return.
        return card;
    }

    /**
     * Text of the point's info window: the work done there.
     */
    public String getDescription() {
        // Same value as getWorkName; a null work name gives a null description.
        return workName;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public SafeJsonObject getImData() {
        return imData;
    }

    public void setImData(SafeJsonObject imData) {
        this.imData = imData;
    }

    public IMCardEntity.OaCard getCard() {
        return card;
    }

    public void setCard(IMCardEntity.OaCard card) {
        this.card = card;
    }
}
