/*
 * Checks GeoPolygon.isPointInPolygon, whose arguments here are latitude, longitude, the vertex
 * list and a flag the tests set both ways. It covers a plain square, a vertex, an empty polygon
 * and a polygon that crosses the antimeridian.
 */
package com.beltara.hoood.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The point-in-polygon rule polygon geofences rest on. */
public class GeoPolygonTest {
    /**
     * Latitude 10 to 20 and longitude 10 to 20, with the vertices in order around the edge.
     */
    private static final List<GeoPoint> SQUARE = Arrays.asList(new GeoPoint(10, 10), new GeoPoint(10, 20),
            new GeoPoint(20, 20), new GeoPoint(20, 10));
    /** Straddles the antimeridian, from 170 E to 170 W. */
    private static final List<GeoPoint> ACROSS_180 = Arrays.asList(new GeoPoint(-10, 170), new GeoPoint(-10, -170),
            new GeoPoint(10, -170), new GeoPoint(10, 170));

    @Test
    public void insideOutsideAndVertices() {
        assertTrue(GeoPolygon.isPointInPolygon(15, 15, SQUARE, true));
        assertFalse(GeoPolygon.isPointInPolygon(15, 25, SQUARE, true));
        assertFalse(GeoPolygon.isPointInPolygon(5, 15, SQUARE, false));
        // A vertex, (10, 20), counts as inside.
        assertTrue(GeoPolygon.isPointInPolygon(10, 20, SQUARE, true));
        // A polygon with no vertices contains no point.
        assertFalse(GeoPolygon.isPointInPolygon(15, 15, Collections.emptyList(), true));
    }

    @Test
    public void antimeridianIsCrossed() {
        // 179.5 E and 179.5 W both lie in the 20-degree band around 180, while longitude 0 lies
        // outside it. A test that ignored the wrap would get all three of these results the other
        // way round.
        assertTrue(GeoPolygon.isPointInPolygon(0, 179.5, ACROSS_180, true));
        assertTrue(GeoPolygon.isPointInPolygon(0, -179.5, ACROSS_180, false));
        assertFalse(GeoPolygon.isPointInPolygon(0, 0, ACROSS_180, true));
    }
}
