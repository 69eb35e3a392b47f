/*
 * Request body for addLocation: a position with its address and net name, set through chained
 * setters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class AddLocationDto extends BaseDto {
    private String address;
    /**
     * Gson writes field names as JSON keys, so renaming latituide or logituide renames the keys
     * sent.
     */
    private double latituide;
    private double logituide;
    private String netName;

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public AddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public AddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }
}
