/*
 * Holds one position with latitude, longitude, address and time. Only the address has a setter
 * here, and the time is handed out as a Timestamp.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

/**
 * A position of a user at a time (ms); 0/0 means no position.
 */
public class LocationHistory {
    private double latituide;
    private double logituide;
    private String address;
    private long locationTime;

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public double getLogituide() {
        return logituide;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Builds a new Timestamp from the stored milliseconds on each call, so changing the returned
     * object leaves this record unchanged.
     */
    public Timestamp getLocationTime() {
        return new Timestamp(locationTime);
    }
}
