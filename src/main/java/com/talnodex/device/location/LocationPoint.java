/*
 * Holds one located position as plain fields with getters and setters and no checks or logic.
 */
package com.talnodex.device.location;

/**
 * A located position: coordinates, accuracy radius in metres, how it was found (0 GPS, 1 network)
 * and its address.
 */
public class LocationPoint {

    /**
     * Unset fields keep Java defaults: 0.0 coordinates, 0 radius and 0 type, so an unfilled point
     * reads as type 0 at 0,0; no setter checks a range.
     */
    private double latitude;
    private double longitude;
    private float radius;
    private int locationType;
    /**
     * The full address and its four parts are separate fields; setting one does not fill the
     * others, and each stays null until set.
     */
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
