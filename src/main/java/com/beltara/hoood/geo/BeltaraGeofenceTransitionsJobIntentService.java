/*
 * Handles geofence events from Play services outside the receiver. Each triggering geofence is
 * looked up in GeofenceStorage. A plain circle is reported to HoodApi.geofenceTransition as 220 on
 * enter or 221 on exit. A geofence with polygon points instead starts or stops location updates,
 * which BeltaraLocationUpdateBroadcastReceiver checks against the polygon. initLocationTracking
 * sets the four fields, and startLocationTracking and removeLocationTracking do nothing until it
 * has run.
 */
package com.beltara.hoood.geo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.beltara.hoood.HoodApi;
import com.beltara.hoood.util.Logger;

public class BeltaraGeofenceTransitionsJobIntentService extends JobIntentService {

  private static final String tag = BeltaraGeofenceTransitionsJobIntentService.class.getSimpleName();

  /**
   * All four fields stay null until initLocationTracking succeeds.
   */
  private FusedLocationProviderClient geofencingClient;
  private PendingIntent pendingIntent;
  private LocationRequest locationRequest;
  private String trackedAction;

  public static void enqueue(Context context, Intent intent) {
    // JobIntentService requires the same job id on every enqueue for one service class.
    enqueueWork(context, BeltaraGeofenceTransitionsJobIntentService.class, 764, intent);
  }

  /**
   * Runs at most once per geofence id in a row; when the setup for the same id already exists, it
   * is kept.
   */
  private void initLocationTracking(String action) {
    // A null action never matches, so the setup is rebuilt each time.
    if (pendingIntent != null && action != null && action.equals(trackedAction)) {
      return;
    }
    try {
      Logger.debug(tag, "Init location tracking. [" + action + "]");
      geofencingClient = LocationServices.getFusedLocationProviderClient(this);
      locationRequest = LocationRequest.create();
      // setInterval takes milliseconds, and priority 100 is the value of
      // LocationRequest.PRIORITY_HIGH_ACCURACY.
      locationRequest.setInterval(10L);
      locationRequest.setPriority(100);
      Intent intent = new Intent(this, BeltaraLocationUpdateBroadcastReceiver.class);
      // The geofence id travels as the intent action; the location receiver reads it back with
      // getAction to find the polygon.
      intent.setAction(action);

      int flags;

      // Mutable, as Play services fills the location into the intent; FLAG_MUTABLE exists and is
      // required only from API 31, so older versions pass no flags.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flags = PendingIntent.FLAG_MUTABLE;
      } else {
        flags = 0;
      }
      // The action is part of Intent.filterEquals, so each id gets its own PendingIntent even
      // though every id uses request code 0.
      pendingIntent = PendingIntent.getBroadcast(this, 0, intent, flags);
      // Set only after the PendingIntent exists, so a throw above leaves the previous id in place.
      trackedAction = action;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void removeLocationTracking() {
    if (geofencingClient == null || pendingIntent == null) {
      return;
    }
    Logger.debug(tag, "Remove location tracking.");
    geofencingClient.removeLocationUpdates(pendingIntent);
  }

  @SuppressLint("MissingPermission")
  private void startLocationTracking() {
    if (geofencingClient == null || pendingIntent == null || locationRequest == null) {
      return;
    }
    Logger.debug(tag, "Start location tracking.");
    geofencingClient.requestLocationUpdates(locationRequest, pendingIntent);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  protected void onHandleWork(@NonNull Intent intent) {
    try {
      GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
      // An error event carries no transitions; its code is logged as a readable message.
      if (geofencingEvent.hasError()) {
        String errorMessage = GeofenceErrors.getErrorMessageForCode(geofencingEvent.getErrorCode());
        Logger.error(tag, errorMessage);
        return;
      }

      int geofenceTransition = geofencingEvent.getGeofenceTransition();
      if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER && geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT) {
        Logger.error(tag, "Geofence transition error: invalid transition type " + geofenceTransition);
      } else {
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
          GeofenceData geofenceData = GeofenceStorage.getGeofence(geofence.getRequestId());
          if (geofenceData == null) {
            Logger.warning(tag, "onHandleWork: Example Geofence object is null! Returning.");
            // Returning here also skips any later geofences in the same event.
            return;
          }
          if (geofenceData.hasPoints()) {
            // Clearing the flag on every enter or exit lets the next update inside the polygon
            // report an enter again.
            BeltaraLocationUpdateBroadcastReceiver.insidePolygonIds.remove(geofenceData.getId());
            // Runs on exit too, so that removeLocationTracking has a PendingIntent equal to the
            // one used to start.
            initLocationTracking(geofenceData.getId());
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
              startLocationTracking();
            } else {
              removeLocationTracking();
            }
          } else {
            int transitionCode;
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
              transitionCode = 220;
            } else {
              transitionCode = 221;
            }
            HoodApi.geofenceTransition(transitionCode, geofence.getRequestId());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
