// Stand-in for the sosgps location library (com.sosgps, the vendor's own location SDK, not in the checkout and served by no registry): one fix, WGS-84.
package com.sosgps.location;

public class SOSLocation {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String provider;
    private final long time;
    private final boolean mock;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;

    public SOSLocation(double latitude, double longitude, float accuracy, String provider, long time, boolean mock) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
        this.mock = mock;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /** "gps", "network" or "cell". */
    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    /** Whether the fix came from a mock location provider. */
    public boolean isMock() {
        return mock;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public void setAddress(String address, String province, String city, String district, String street) {
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
