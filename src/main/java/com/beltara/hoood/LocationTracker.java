/*
 * Ties fused location updates to activity lifecycle events. onActivityCreated stores the activity
 * and sends analytics. When Play services, the feature flags and the fine-location permission
 * allow, it also builds the request and callback. onActivityResumed then starts updates and
 * onActivityPaused stops them. Each received location goes to BeltaraHoood.trackLocation on the
 * main looper. The activity field and trackingEnabled are shared by all these steps and are
 * overwritten by each created activity. Updates can only run after initLocationTracking has set
 * the client, request and callback.
 */
package com.beltara.hoood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

/**
 * This class responsible to tracking user locations by sending requestLocationUpdates() requests.
 *
 * It also check for the ACCESS_FINE_LOCATION permission and allowed
 * features & lifecycle callbacks to start/stop request updates.
 */
public class LocationTracker implements Application.ActivityLifecycleCallbacks {

    public static final String LOG_TAG = LocationTracker.class.getSimpleName();

    /**
     * Starts true and is recomputed on every onActivityCreated.
     */
    private boolean trackingEnabled = true;
    private Activity activity;

    // - Location variables:
    //
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    protected LocationTracker() {
    }


    /**
     * Initialize {@link LocationRequest} parameters and the location callback.
     */
    public void initLocationTracking() {
        try {
            Logger.debug("initLocationTracking() called.");

            if (!NotificationHelper.isPlayServicesAvailable(activity)) {
                return;
            }

            fusedClient = LocationServices.getFusedLocationProviderClient(activity);

            locationRequest = LocationRequest.create();
            // 300000 ms, so one update every five minutes.
            locationRequest.setInterval(300000L);
            locationRequest.setPriority(100);

            // One result may hold several locations; each is logged and forwarded in list order.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    for (Location location : locationResult.getLocations()) {
                        Logger.info("Location: " + location);
                        // - Track Location from callback:
                        //
                        BeltaraHoood.trackLocation(location);
                    }
                }
            };

        } catch (Exception e) {
            // Failures are only printed. Any field not yet assigned stays null, and the null
            // checks in requestLocationUpdates and removeLocationUpdates then make those calls do
            // nothing.
            e.printStackTrace();
        }
    }


    /**
     * Removes location updates.
     */
    public void removeLocationUpdates() {
        Logger.debugTagged(LOG_TAG, "removeLocationUpdates() called");

        if (!NotificationHelper.isPlayServicesAvailable(activity)) {
            return;
        }

        // Unlike requestLocationUpdates, no permission check runs before removal.
        if (!trackingEnabled) {
            return;
        }

        if (fusedClient != null && locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }


    /**
     * Checks run in this order: Play services, permission, feature flag, initialized fields. The
     * first one that fails returns without requesting anything.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        Logger.debugTagged(LOG_TAG, "requestLocationUpdates() called");

        if (!NotificationHelper.isPlayServicesAvailable(activity)) {
            return;
        }

        if (NotificationHelper.lacksLocationPermission(activity)) {
            Logger.warnTagged(LOG_TAG, "requestLocationUpdates: Please, enable ACCESS_FINE_LOCATION permission!");
            return;
        }


        if (!trackingEnabled) {
            return;
        }

        // All three fields are set only by initLocationTracking(), so updates are never requested
        // before that has run.
        if (fusedClient != null && locationCallback != null && locationRequest != null) {
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each created activity replaces the stored one, so later checks use the most recently
        // created activity.
        this.activity = activity;
        BeltaraHoood.sendAnalytics();

        // - Check for position related features:
        //
        trackingEnabled = !BeltaraHoood.getBuilder().isGeofenceDisabled() || !BeltaraHoood.getBuilder().isLocationDisabled();

        if (NotificationHelper.isPlayServicesAvailable(this.activity) && trackingEnabled) {
            // Initialize location tracking:
            //
            if (NotificationHelper.lacksLocationPermission(this.activity)) {
                Logger.warnTagged(LOG_TAG, "Please, enable ACCESS_FINE_LOCATION permission!");
            } else {
                // Without the permission, tracking stays uninitialized. The resume handler then
                // finds null fields and requests nothing.
                initLocationTracking();
            }
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // - Request location updates only when feature is enabled
        //
        if (trackingEnabled) {
            // Paired with the removal in onActivityPaused, so updates are requested only between a
            // resume and the next pause.
            requestLocationUpdates();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // - Remove location updates in background:
        //
        removeLocationUpdates();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the stored one, so destroying an older
        // activity keeps the newer reference.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
