package com.beltara.hoood.geo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.beltara.hoood.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Supports operations related to geofences
 * <br/>
 * When building geofence we argue:<br/>
 * id<br/>
 * latitude, longitude coordinates <br/>
 * radius <br/>
 * expiration time <br/>
 * latitude, longitude points for Polygon (optional)<br/>
 * Currently, #transition is hard-coded (Enter, Exit)
 * <br/><br/>
 * <p>
 * To add geofence use <code>addGeofence()</code> or <code>addGeofenceToList()</code>
 * <br/><br/>
 * <p/>
 * To remove geofences use #removeGeofences(..) to remove a list of geofences on ids
 */
public class GeofenceManager {

    /**
     * The geofencing client and instance are per object, while the context, pending intent and
     * lists are static and shared by every GeofenceManager.
     */
    private static final String TAG = "g";
    private GeofencingClient geofencingClient;
    private GeofenceManager instance;

    private static Context appContext;
    private static PendingIntent geofencePendingIntent;

    private static final List<Geofence> geofenceList = new ArrayList<>();
    private static final ArrayList<String> geofenceIds = new ArrayList<>();

    public GeofenceManager() {
    }

    private GeofenceManager(Context context) {
        if (context == null) return;

        appContext = context;
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    /**
     * instance is a non-static field checked without a second test inside the lock, so each
     * GeofenceManager keeps its own instance. "init exist" is logged even right after creation.
     */
    public GeofenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GeofenceManager.class) {
                Logger.info(TAG, "init new");
                instance = new GeofenceManager(context);
            }
        }
        Logger.info(TAG, "init exist");
        return instance;
    }

    /**
     * Creates GeofenceData object, saves it to SharedPreference and returns it as a Geofence
     *
     * @param id        geofence identifier
     * @param latitude  latitude: point on map
     * @param longitude longitude: point on map
     * @param radius    radius around provided point
     * @param expire    expiration
     * @param polygon   polygon points, may be null
     * @return Geofence
     */
    private static Geofence buildGeofence(String id, double latitude, double longitude, float radius, long expire,
                                          ArrayList<String> polygon) {

        // Records the id in the shared geofenceIds list and persists the data. Only the returned
        // Geofence goes to the client, via geofenceList.
        Logger.debug(TAG, "buildGeofence() called with: id = [" + id + "], lat = [" + latitude + "], lng = [" + longitude + "], radius = [" + radius + "], expire = [" + expire + "], polygon = [" + polygon + "]");
        Logger.info(TAG, "" + geofenceIds);
        // The transition is always ENTER | EXIT, whatever the caller wants.
        GeofenceData geofence = new GeofenceData(id, latitude, longitude, radius, expire, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, polygon);

        if (!geofenceIds.contains(id)) geofenceIds.add(id);

        GeofenceStorage.saveGeofence(geofence); // Persist geofence
        return geofence.toGeofence();
    }

    /**
     * Builds a geofencing request to add/set geofence
     *
     * @return GeofencingRequest
     */
    private static GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER fires an enter event right away if the device is already inside a
        // newly added fence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        Logger.info(TAG, "getGeofencingRequest() called [" + geofenceList + "]");
        // Sends every geofence still queued in geofenceList. The list is cleared only after a
        // successful add, so failed ones are resent with the next request.
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    private static PendingIntent getTransitionPendingIntent() {
        Logger.debug(TAG, "getGeofenceTransitionPendingIntent() called");
        // The PendingIntent is created once and cached statically. It stays null until some
        // instance has set appContext.
        if (geofencePendingIntent != null) return geofencePendingIntent;

        if (appContext == null) return null;
        Intent intent = new Intent(appContext, BeltaraGeofenceBroadcastReceiver.class);

        // Mutable, as Play services fills the event into the intent; from S on FLAG_MUTABLE says so.
        geofencePendingIntent = PendingIntent.getBroadcast(appContext,
                0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        return geofencePendingIntent;
    }

    private void addGeofences() {
        Logger.debug(TAG, "addGeofences() called");

        // The ids are persisted before the client check, so stored data is updated even when no
        // client exists and nothing is registered with the system.
        GeofenceStorage.saveGeofenceIds(new HashSet<>(geofenceIds)); // <-- adding to prefs

        if (geofencingClient == null) return;
        try {
            PendingIntent pendingIntent = getTransitionPendingIntent();
            if (pendingIntent == null) {
                Logger.error(TAG, "Geofence transition PendingIntent is NULL!");
                return;
            }

            geofencingClient.addGeofences(getGeofencingRequest(), pendingIntent).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Logger.info(TAG, "Successful added geofences!");
                    geofenceList.clear();
                } else {
                    String errorMessage = GeofenceErrors.getErrorMessage(task.getException());
                    Logger.error(TAG, errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * (PUBLIC) Adds a circular Geofence to the list
     *
     * @param id        geofence identifier
     * @param latitude  latitude: point on map
     * @param longitude longitude: point on map
     * @param radius    radius around provided point
     * @param expire    expiration
     */
    public void addGeofence(String id, double latitude, double longitude, float radius, long expire) {
        addGeofenceToList(id, latitude, longitude, radius, expire, null);
    }

    /**
     * (PUBLIC) Adds a Polygon geofence to the list
     *
     * @param id        geofence identifier
     * @param latitude  latitude: point on map
     * @param longitude longitude: point on map
     * @param radius    radius around provided point
     * @param expire    expiration
     * @param points    points to draw geofence
     */
    public void addGeofenceToList(String id, double latitude, double longitude, float radius, long expire,
                                  ArrayList<String> points) {
        Logger.debug(TAG, "addGeofenceToList() called with: id = [" + id + "], lat = [" + latitude + "], lng = [" + longitude + "], radius = [" + radius + "], expire = [" + expire + "], polygon = [" + points + "]");
        Logger.info(TAG, geofenceIds.toString());
        // The in-memory list is rebuilt from preferences on every call, so the stored set stays
        // the single source of truth across processes.
        geofenceIds.clear(); // <-- clears all cached identifiers

        geofenceIds.addAll(GeofenceStorage.getGeofenceIds()); // <-- populate with FROM PREFS geofence IDs

        // buildGeofence adds the id to geofenceIds, and addGeofences then saves that list. This
        // order is what persists the new id.
        geofenceList.add(buildGeofence(id, latitude, longitude, radius, expire, points));
        addGeofences();
    }

    /**
     * Removes geofence with a list of identifiers
     *
     * @param ids list of geofence identifiers to be removed
     */
    public void removeGeofences(ArrayList<String> ids) {
        Logger.debug(TAG, "removeGeofences: " + ids);

        // Without a client nothing is removed, neither from the system nor from storage.
        if (geofencingClient == null) return;

        geofenceIds.clear(); // <-- clears all cached identifiers

        geofenceIds.addAll(GeofenceStorage.getGeofenceIds()); // <-- populate local cached array of geofence identifiers with FROM PREFS geofence IDs

        // The removal result is not observed. Local storage is cleared even if the system call
        // fails.
        geofencingClient.removeGeofences(ids); // Client will request remove geofences with identifiers equal to #ids list

        for (String id : ids) { // Loops through the list of identifiers for geofences we want to remove
            GeofenceStorage.clearGeofence(id); // removes all stored values related to this identifier
            geofenceIds.remove(id); // removes ID from local array
        }

        geofenceList.clear(); // <-- clears cache list of geofences
        // Rewrites the id set after clearGeofence has already removed each id, which leaves the
        // remaining ids stored.
        GeofenceStorage.saveGeofenceIds(new HashSet<>(geofenceIds)); // persist changes to geofence IDs
    }

}
