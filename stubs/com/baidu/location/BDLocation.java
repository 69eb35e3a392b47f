package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix. Without a fix both coordinates
 * are Double.MIN_VALUE, as the SDK reports them.
 */
public class BDLocation {
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    String addrStr, province, city, networkLocationType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** "ll" for a GPS fix, "wf" for Wi-Fi, "cl" for a cell network. */
    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
