/*
 * Holds one geofence as stored by GeofenceStorage: a circle given by centre, radius in metres,
 * expiration and transition types, plus an optional list of polygon vertices as "lat,lon" strings.
 * toGeofence turns the circle into a Play services Geofence, and getPolygonPoints parses the
 * vertices for GeoPolygon. When points exist, the job service uses the circle's transitions only
 * to start and stop location tracking.
 */
package com.beltara.hoood.geo;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GeofenceData {

  private final String id;
  private final double latitude;
  private final double longitude;
  private final float radius;
  private final long expiration;
  private final int transitionType;
  /**
   * Null when built with the first constructor; hasPoints and getPolygonPoints treat null as no
   * polygon.
   */
  private ArrayList<String> points;

  public GeofenceData(String id, double latitude, double longitude, float radius, long expiration, int transitionType) {
    this.id = id;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.expiration = expiration;
    this.transitionType = transitionType;
  }

  public GeofenceData(String id, double latitude, double longitude, float radius, long expiration, int transitionType, ArrayList<String> points) {
    this.id = id;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.expiration = expiration;
    this.transitionType = transitionType;
    this.points = points;
  }

  public long getExpiration() {
    return expiration;
  }

  public String getId() {
    return id;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  /**
   * Returns the stored list itself, so a caller's changes show up here.
   */
  public ArrayList<String> getPoints() {
    return points;
  }

  public ArrayList<GeoPoint> getPolygonPoints() {
    if (points == null) {
      return new ArrayList<>();
    }
    ArrayList<GeoPoint> geoPoints = new ArrayList<>(points.size());
    for (String point : points) {
      // Splits on commas with any spaces around them, so "52.1 , 4.3" gives 52.1 and 4.3. A string
      // without a comma throws ArrayIndexOutOfBoundsException, and a non-number throws
      // NumberFormatException; neither is caught here.
      String[] latLon = point.split("\\s*,\\s*");
      String latString = latLon[0];
      String lonString = latLon[1];
      GeoPoint geoPoint = new GeoPoint(Double.parseDouble(latString),
          Double.parseDouble(lonString));
      geoPoints.add(geoPoint);
    }
    return geoPoints;
  }

  /**
   * Throws when points is null. Each point is stored as "index;lat,lon", as a string set keeps no
   * order; GeofenceStorage.getGeofence puts them back in order.
   */
  public Set<String> getPointSet() {
    Set<String> pointSet = new HashSet<>();
    for (int i = 0; i < points.size(); i++) {
      pointSet.add(i + ";" + points.get(i));
    }
    return pointSet;
  }

  public float getRadius() {
    return radius;
  }

  public int getTransitionType() {
    return transitionType;
  }

  public boolean hasPoints() {
    return this.points != null && this.points.size() > 0;
  }

  public void setPoints(ArrayList<String> points) {
    this.points = points;
  }

  public Geofence toGeofence() {
    Geofence.Builder builder = new Geofence.Builder();
    builder.setRequestId(id);
    // Passed through as the builder's transition bit mask, so one value can cover enter and exit
    // together.
    builder.setTransitionTypes(transitionType);
    builder.setCircularRegion(latitude, longitude, radius);
    // Passed to the builder as a duration in milliseconds.
    builder.setExpirationDuration(expiration);
    return builder.build();
  }

  @NonNull
  @Override
  public String toString() {
    return "id = " + id + ", c = [" + latitude + "," + longitude + "], r = [" + radius + "m]"
        + ", ed = [" + expiration + "], p = [" + points + "]";
  }
}
