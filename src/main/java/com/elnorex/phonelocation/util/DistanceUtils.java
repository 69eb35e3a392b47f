/*
 * Computes great-circle distance with the haversine formula on a sphere of radius 6,371 km.
 */
package com.elnorex.phonelocation.util;

public class DistanceUtils {
    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle distance in metres between two points, longitude first.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The angles multiply the radius in metres. Two points one degree of latitude apart on the
        // same meridian give a = sin²(0.5°), so the result is 6371000 × 0.017453 ≈ 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
