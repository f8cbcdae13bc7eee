// Stand-in for the Hyphenate (Easemob) IM SDK 3.x (com.hyphenate, served by no registry): a location message's content: address and coordinates.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private String address;
    private double latitude;
    private double longitude;

    public EMLocationMessageBody(String locationAddress, double latitude, double longitude) {
        this.address = locationAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "location:" + address + ",lat:" + latitude + ",lng:" + longitude;
    }
}
