/*
 * Two static spherical helpers: wrap folds a value into a half-open range, and mercator projects a
 * latitude.
 */
package com.beltara.hoood.util;

/**
 * Spherical helpers for the polygon geofence test ({@link com.beltara.hoood.geo.GeoPolygon}).
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Wraps n into [min, max): for example wrap(3.5 * PI, -PI, PI) is -0.5 * PI.
     */
    public static double wrap(double n, double min, double max) {
        if (n >= min && n < max) {
            return n;
        }
        double range = max - min;
        double m = (n - min) % range;
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up by one
        // range. For example, n = -3.5 PI with [-PI, PI) gives m = -0.5 PI, then 1.5 PI, and the
        // result is 0.5 PI.
        return (m < 0 ? m + range : m) + min;
    }

    /**
     * Mercator y of a latitude in radians: ln(tan(lat / 2 + PI / 4)).
     */
    public static double mercator(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }
}
