/*
 * Turns geofence failures into log messages. An ApiException is mapped by its status code; any
 * other exception, or any code not listed, gets the same generic text.
 */
package com.beltara.hoood.geo;

import com.google.android.gms.common.api.ApiException;

class GeofenceErrors {

  public static String getErrorMessage(Exception e) {
    // instanceof is false for null, so a null exception also gets the generic message.
    if (e instanceof ApiException) {
      return getErrorMessageForCode(((ApiException) e).getStatusCode());
    } else {
      return "Unknown error: the Geofence service is not available now";
    }
  }

  // Maps geofence status codes to readable messages
  public static String getErrorMessageForCode(int errorCode) {
    switch (errorCode) {
      case 1000:
        return "Geofence service is not available now";
      case 1001:
        return "Your app has registered too many geofences";
      case 1002:
        return "You have provided too many PendingIntents to the addGeofences() call";
      default:
        return "Unknown error: the Geofence service is not available now";
    }
  }
}
