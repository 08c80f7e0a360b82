/*
 * Receives geofence broadcasts, logs them and passes each intent unchanged to
 * BeltaraGeofenceTransitionsJobIntentService.enqueue, whose onHandleWork does the actual
 * processing.
 */
package com.beltara.hoood.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.beltara.hoood.util.Logger;

public class BeltaraGeofenceBroadcastReceiver extends BroadcastReceiver {

  public static final String tag = BeltaraGeofenceBroadcastReceiver.class.getSimpleName();

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.debug(tag, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
    BeltaraGeofenceTransitionsJobIntentService.enqueue(context, intent);
  }
}
