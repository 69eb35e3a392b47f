/*
 * Stores latitude, longitude and address in the private location preferences, each read and
 * written on its own.
 */
package com.elnorex.phonelocation.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's last handled position, kept across starts; 0 means no position.
 */
public class LocationHelper {
    private final SharedPreferences preferences;

    public LocationHelper(Context context) {
        preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // SharedPreferences has no double type, so each coordinate is kept as its raw long bits,
        // which round-trip exactly; the default 0 decodes to 0.0.
        return Double.longBitsToDouble(preferences.getLong("latitude", 0));
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong("longitude", 0));
    }

    public String getAddress() {
        return preferences.getString("address", "");
    }

    public void setLatitude(double latitude) {
        // apply writes to disk in the background, but the new value can be read at once in this
        // process.
        preferences.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }

    public void setAddress(String address) {
        preferences.edit().putString("address", address).apply();
    }
}
