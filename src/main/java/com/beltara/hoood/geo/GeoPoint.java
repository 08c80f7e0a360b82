/*
 * Immutable latitude and longitude pair in degrees, read directly by GeoPolygon and printed as
 * [lat,lon].
 */
package com.beltara.hoood.geo;

import androidx.annotation.NonNull;

public class GeoPoint {

  final double latitude;
  final double longitude;

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @NonNull
  @Override
  public String toString() {
    return "[" + latitude + "," + longitude + "]";
  }
}
