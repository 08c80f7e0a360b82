package com.beltara.hoood.geo;

import android.content.SharedPreferences;

import com.beltara.hoood.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores each geofence as separate preference entries keyed by buildKey("beltara_geo", id, field),
 * and keeps the identifier list under "beltara_geo_id".
 */
public class GeofenceStorage extends PreferenceStore {

    /**
     * Saves a single geofence to app's SharedPreferences
     *
     * @param geofence GeofenceData
     */
    static void saveGeofence(GeofenceData geofence) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) return;

        try {
            SharedPreferences.Editor editor = preferences.edit();
            String id = geofence.getId();
            // Latitude and longitude are narrowed from double to float, so precision is lost on
            // the round trip through getGeofence.
            editor.putFloat(buildKey("beltara_geo", id, "beltara_latitude"), (float) geofence.getLatitude());
            editor.putFloat(buildKey("beltara_geo", id, "beltara_longitude"), (float) geofence.getLongitude());
            editor.putFloat(buildKey("beltara_geo", id, "beltara_radius"), geofence.getRadius());
            editor.putLong(buildKey("beltara_geo", id, "beltara_expiration"), geofence.getExpiration());
            editor.putInt(buildKey("beltara_geo", id, "beltara_transition"), geofence.getTransitionType());

            // The polygon key is written only when points exist. A stale polygon from an earlier
            // save under the same id is not removed here.
            if (geofence.hasPoints()) {
                editor.putStringSet(buildKey("beltara_geo", id, "beltara_polygon"), geofence.getPointSet());
            }

            // apply() writes asynchronously. Exceptions thrown while building the edit are caught
            // and only printed, so a failed save is silent to callers.
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a specific geofence from app's SharedPreferences
     *
     * @param id geofence identifier
     */
    public static void clearGeofence(String id) {

        SharedPreferences preferences = getPreferences();
        if (preferences == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(buildKey("beltara_geo", id, "beltara_latitude"));
        editor.remove(buildKey("beltara_geo", id, "beltara_longitude"));
        editor.remove(buildKey("beltara_geo", id, "beltara_radius"));
        editor.remove(buildKey("beltara_geo", id, "beltara_expiration"));
        editor.remove(buildKey("beltara_geo", id, "beltara_transition"));
        editor.remove(buildKey("beltara_geo", id, "beltara_polygon"));
        editor.apply();

        removeGeofenceId(id);
    }

    /**
     * Returns GeofenceData object on the provided id
     *
     * @param id geofence identifier
     * @return GeofenceData, or null for an id that is not stored
     */
    public static GeofenceData getGeofence(String id) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || !preferences.contains(buildKey("beltara_geo", id, "beltara_latitude"))) return null;
        Set<String> pointSet;
        try {
            GeofenceData geofence = new GeofenceData(id,
                    preferences.getFloat(buildKey("beltara_geo", id, "beltara_latitude"), 0.f),
                    preferences.getFloat(buildKey("beltara_geo", id, "beltara_longitude"), 0.f),
                    preferences.getFloat(buildKey("beltara_geo", id, "beltara_radius"), 0.f),
                    preferences.getLong(buildKey("beltara_geo", id, "beltara_expiration"), 0),
                    preferences.getInt(buildKey("beltara_geo", id, "beltara_transition"), 0));

            if (hasPolygon(id)) {
                pointSet = getPolygon(id);
                // Each stored "index;lat,lon" goes back to its index. Three stored points become a
                // list of four.
                String[] ordered = new String[pointSet.size()];
                for (String point : pointSet) {
                    int separator = point.indexOf(';');
                    ordered[Integer.parseInt(point.substring(0, separator))] = point.substring(separator + 1);
                }
                ArrayList<String> points = new ArrayList<>(Arrays.asList(ordered));
                points.add(0, points.get(points.size() - 1)); // Closes the polygon: the last point is repeated at the start
                geofence.setPoints(points);
            }
            return geofence;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true if preferences contain a non-empty polygon for this geofence
     *
     * @param id geofence identifier
     * @return true if contains
     */
    private static boolean hasPolygon(String id) {
        SharedPreferences preferences = getPreferences();
        boolean contains = false;

        if (preferences != null) {
            // The empty default plus the size check make an absent key and an empty set both count
            // as no polygon.
            Set<String> pointSet = preferences.getStringSet(buildKey("beltara_geo", id, "beltara_polygon"), new HashSet<String>());
            contains = pointSet != null && pointSet.size() > 0;
        }

        return contains;
    }

    /**
     * Returns a polygon that matches the provided id
     *
     * @param id id of a geofence
     * @return Polygon
     */
    private static Set<String> getPolygon(String id) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) return new HashSet<>();
        return preferences.getStringSet(buildKey("beltara_geo", id, "beltara_polygon"), new HashSet<>());
    }

    /**
     * Returns a list of geofence identifiers
     * <br/>
     * preferences[beltara_geo_id]{["id1"], ["id2"],...}
     *
     * @return Set
     */
    public static Set<String> getGeofenceIds() {
        return getStringSet("beltara_geo_id");
    }

    /**
     * Saves a list of geofence identifiers
     *
     * @param geofenceIds list of String identifiers
     */
    static void saveGeofenceIds(Set<String> geofenceIds) {
        setStringSet("beltara_geo_id", geofenceIds);
    }

    /**
     * Removes the id from the stored "beltara_geo_id" set.
     */
    private static void removeGeofenceId(String id) {
        removeFromStringSet("beltara_geo_id", id);
    }
}
