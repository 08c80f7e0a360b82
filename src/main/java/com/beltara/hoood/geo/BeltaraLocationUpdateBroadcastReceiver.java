/*
 * Receives the location updates requested for polygon geofences and turns them into polygon enter
 * reports. The intent action holds the geofence id, and the polygon points come from
 * GeofenceStorage. When the last location falls inside, HoodApi.geofenceTransition is called once
 * with 220. It is not called again until the location leaves the polygon or a circle transition
 * removes the id from insidePolygonIds. Leaving a polygon sends nothing.
 */
package com.beltara.hoood.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.android.gms.location.LocationResult;
import com.beltara.hoood.HoodApi;
import com.beltara.hoood.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BeltaraLocationUpdateBroadcastReceiver extends BroadcastReceiver {

  private static final String tag = BeltaraLocationUpdateBroadcastReceiver.class.getSimpleName();

  // Polygons the last location update was inside; a circle transition clears its polygon's entry.
  static final Set<String> insidePolygonIds = Collections.synchronizedSet(new HashSet<String>());

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onReceive(Context context, Intent intent) {
    if (LocationResult.hasResult(intent)) {
      String id = intent.getAction();
      LocationResult locationResult = LocationResult.extractResult(intent);
      Location lastLocation = locationResult.getLastLocation();
      Logger.debug(tag, "lat: " + lastLocation.getLatitude() + " lon: " +
          lastLocation.getLongitude());

      GeofenceData geofenceData = GeofenceStorage.getGeofence(id);
      if (geofenceData == null) {
        Logger.warning(tag, "onReceive() called but Example Geofence object is null! Returning.");
        return;
      }
      if (!geofenceData.hasPoints()) {
        return;
      }
      if (GeoPolygon.isPointInPolygon(lastLocation.getLatitude(), lastLocation.getLongitude(),
          geofenceData.getPolygonPoints(), true)) {
        // add returns false when the id is already present, so staying inside sends no repeat
        // enter.
        if (insidePolygonIds.add(id)) {
          Logger.warning(tag, "POLYGON ENTER, id = [" + id + "]");
          HoodApi.geofenceTransition(220, id);
        }
      } else {
        insidePolygonIds.remove(id);
      }
    }
  }
}
