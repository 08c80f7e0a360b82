/*
 * Tests whether a point lies inside a polygon by casting a ray from the point toward the south
 * pole and counting how many polygon edges it crosses; an odd count means inside. Angles are
 * converted to radians, and longitude differences are wrapped into the range -π to π through
 * MathUtils.wrap. When strict is true, edges follow great circles (tangent form); otherwise they
 * follow straight lines on a Mercator projection.
 */
package com.beltara.hoood.geo;

import com.beltara.hoood.util.MathUtils;

import java.util.List;

public class GeoPolygon {

  public static boolean isPointInPolygon(double _lat, double _lon, List<GeoPoint> points, boolean strict) {
    try {
      if (points.size() == 0) {
        return false;
      }
      double lat = Math.toRadians(_lat);
      double lon = Math.toRadians(_lon);
      // Starting from the last vertex makes the first pass test the closing edge from the last
      // vertex to the first.
      GeoPoint first = points.get(points.size() - 1);
      double lat3 = Math.toRadians(first.latitude);
      double lon3 = Math.toRadians(first.longitude);
      int intersectCount = 0;
      for (GeoPoint point : points) {
        double lat2 = Math.toRadians(point.latitude);
        double lon2 = Math.toRadians(point.longitude);

        // Special case when point equal to one of the polygon vertices
        double ab = lon - lon3;
        ab = MathUtils.wrap(ab, -StrictMath.PI, StrictMath.PI);
        // A point exactly on a vertex counts as inside, whatever the crossing count.
        if (lat == lat3 && ab == 0) {
          return true;
        }

        double bc = lon2 - lon3;
        bc = MathUtils.wrap(bc, -StrictMath.PI, StrictMath.PI);

        if (edgeCrossesRay(lat3, lat2, bc, lat, ab, strict)) {
          ++intersectCount;
        }

        lat3 = lat2;
        lon3 = lon2;
      }
      // Example: a point with one crossing gives 1 and is inside; a point with two crossings gives
      // 2 and is outside.
      return (intersectCount & 1) != 0;
    } catch (Exception e) {
      // Any exception, such as from a null list, ends in the false return below.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Decides whether the edge from latitude lat1 to lat2, spanning dLng12 in longitude, crosses the
   * southward ray from a point at latitude lat0 and longitude offset dLng10 from the edge start.
   * The first test keeps only points within the edge's half-open longitude range. With dLng12 =
   * 0.4 the range is 0 up to, but not including, 0.4. With dLng12 = -0.4 it is -0.4 up to, but not
   * including, 0.
   */
  private static boolean edgeCrossesRay(double lat1, double lat2, double dLng12, double lat0, double dLng10, boolean strict) {
    if ((dLng10 < 0 || dLng10 < dLng12) && (dLng10 >= 0 || dLng10 >= dLng12)) {
      if (lat0 <= -StrictMath.PI / 2) {
        return false;
      }
      // Edges that touch a pole are never counted.
      if (!(lat1 > -StrictMath.PI / 2 && lat2 > -StrictMath.PI / 2
          && lat1 < StrictMath.PI / 2 && lat2 < StrictMath.PI / 2)) {
        return false;
      }
      if (dLng12 <= -StrictMath.PI) {
        return false;
      }

      // Linear estimate of the edge's latitude at the point's longitude. Example: lat1 = 0.1, lat2
      // = 0.3, dLng12 = 0.4, dLng10 = 0.1 gives (0.1·0.3 + 0.3·0.1) / 0.4 = 0.15.
      double lat3 = (lat1 * (dLng12 - dLng10) + (lat2 * dLng10)) / dLng12;
      // The estimate serves as a quick bound. North of the equator the edge lies at or above it,
      // so a point below it cannot be crossed. South of the equator the edge lies at or below it,
      // so a point at or above it always is.
      if (lat1 >= 0 && lat2 >= 0 && lat0 < lat3) {
        return false;
      }
      if (lat1 <= 0 && lat2 <= 0 && lat0 >= lat3) {
        return true;
      }
      if (lat0 >= StrictMath.PI / 2) {
        return true;
      }
      try {
        // The exact test compares in tangent or Mercator space, where the edge's latitude at the
        // point's longitude can be computed directly.
        double pLat = strict ? Math.tan(lat0) : MathUtils.mercator(lat0);
        double crossingLat = strict ? crossingLatitudeTan(lat1, lat2, dLng12, dLng10) : crossingLatitude(lat1, lat2, dLng12, dLng10);
        return pLat >= crossingLat;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    } else {
      return false;
    }
  }

  private static double crossingLatitude(double lat1, double lat2, double dLng12, double dLng10) {
    return (MathUtils.mercator(lat1) * (dLng12 - dLng10) + (MathUtils.mercator(lat2) * dLng10)) / dLng12;
  }

  private static double crossingLatitudeTan(double lat1, double lat2, double dLng12, double dLng10) {
    return (Math.tan(lat1) * Math.sin(dLng12 - dLng10) + (Math.tan(lat2) * Math.sin(dLng10))) / Math.sin(dLng12);
  }
}
