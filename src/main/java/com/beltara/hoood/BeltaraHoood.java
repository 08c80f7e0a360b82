/*
 * Exposes a static SDK facade that gathers feature flags in one shared builder, starts the SDK
 * from them, and then handles push registration, tracking data, UTM values and location. The
 * expected order is: setContextProvider fills the static context; builder calls such as push() or
 * trackLocation() set flags on the shared builder; initDefault or initWithApiKey then runs init.
 * init registers the lifecycle tracker, loads the stored token, registers or refreshes push, and
 * marks the SDK initialized. After that, track calls fill an in-memory map that sendTrack posts.
 * setUtm writes each change of the UTM map to PreferenceStore, and PushManager queues incoming
 * messages until push is enabled.
 */
package com.beltara.hoood;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.media.session.MediaSession;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.cache.BitmapCache;
import com.beltara.hoood.network.RequestListener;
import com.beltara.hoood.notifications.NotificationRenderer;
import com.beltara.hoood.util.CrashReporter;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BeltaraHoood {
    /**
     * Created in init and registered as activity lifecycle callbacks. It stays null before init,
     * so fineLocationPermissionGranted tests it for null; enableSdk and disableSdk use it only
     * after sInitialized is set.
     */
    private static LocationTracker sBeltaraAnalytics;
    private static BitmapCache sBeltaraLruImageLoader;
    private static MediaSession sMediaSession;
    private static final String TAG = "BeltaraHoood";
    /**
     * Shared store for the track overloads and trackLocation, sent whole as a JSONObject.
     * ConcurrentHashMap rejects null keys and values with a NullPointerException, so a null key or
     * value is never stored.
     */
    private static final ConcurrentHashMap<String, Object> mTrackMap = new ConcurrentHashMap<>();
    /** UTM values. Every UTM key is stored with the `utm_` prefix at the beginning of the name.*/
    private static final ConcurrentHashMap<String, String> mUtmMap = new ConcurrentHashMap<>();
    /** Instance created by the context provider */
    private BeltaraHoood mBeltaraHoood;
    /**
     * Static, so the last context passed to the private constructor is the one every static method
     * sees through getContext.
     */
    private static Context mContext;
    /** FCM push token */
    private static String mToken;
    /**
     * Created on first use by notification().
     */
    private static PushManager mBeltaraNotification;
    /** Builder manager*/
    private static BeltaraBuilder mBeltaraBuilder;
    /** SDK is initialized */
    private static boolean sInitialized = false;
    /** Listener for push response */
    private static RequestListener iBeltaraResponseCallback;
    /** The token still has to be sent to the server */
    static boolean mSendUser = true;

    /**
     * Does nothing itself; setContextProvider on the new object builds the instance that fills the
     * static state.
     */
    public BeltaraHoood() {

    }

    /**
     * A null context returns with nothing changed. On the first call for a given object, the
     * private constructor fills the static context, the preference store context, the image cache
     * and the media session.
     */
    void setContextProvider(Context context) {
        if (context == null) {
            return;
        }
        // mBeltaraHoood is an instance field, so the check runs on this object only. The
        // constructor still overwrites the static context and caches each time it runs.
        if (mBeltaraHoood == null) {
            synchronized (BeltaraHoood.class) {
                Logger.note(TAG,"init new");
                mBeltaraHoood = new BeltaraHoood(context);
            }
        } else {
            Logger.note(TAG,"init exist");
        }
    }

    /**
     * The context is stored before the null check. Any exception is printed and swallowed, so
     * fields after the failing step keep their earlier values, which may be null.
     */
    private BeltaraHoood(Context ctx) {
        try {
            mContext = ctx;
            if (mContext == null) {
                return;
            }
            PreferenceStore.setAppContext(ctx);
            sBeltaraLruImageLoader = new BitmapCache(ctx);
            // MediaSession exists in android.media.session from API 21 (LOLLIPOP). When the helper
            // reports no availability or the API level is lower, getMediaSessionCompat keeps
            // returning null.
            if (NotificationHelper.isMediaSessionAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sMediaSession = new MediaSession(ctx, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Beltara analytics customer behaviour tracking
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder analytics(boolean enable) {
        // getBuilder returns the one shared builder, so this flag and every later chained call
        // change the same object that init reads.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.setAnalyticsEnabled(enable);

        return mBeltaraBuilder;
    }

    /**
     * Send data of user's behaviour.
     */
    public static void sendAnalytics() {
        try {
            if (getBuilder().isAnalyticsDisabled()) {
                return;
            }
            if (!BeltaraHoood.isSdkEnabled()) {
                Logger.warn(TAG, "sendAnalytics() called, but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
                return;
            }
            // On first launch, activity codes 201 and then 205 are posted; on any later launch
            // only 205 is posted.
            if(PreferenceStore.isFirstLaunch()) {
                // If token is not available, request it from Firebase
                if (mToken.equals("") && NotificationHelper.isFirebasePresent()) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Logger.warn(TAG, "sendAnalytics() firebase failed: " + task.getException());
                            return;
                        }
                        mToken = task.getResult();
                        PreferenceStore.setToken(mToken);
                        HoodApi.postActivity(201);
                        HoodApi.postActivity(205);
                    });
                } else {
                    HoodApi.postActivity(201);
                    HoodApi.postActivity(205);
                }
            } else {
                HoodApi.postActivity(205);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send push token to the server
     * If push is enabled
     * @param refreshedToken generated token
     */
    private static synchronized void sendUser(String refreshedToken) {
        try {
            Logger.verbose(TAG, "sendUser() called with: token = [" + refreshedToken + "]");
            if (!NotificationRenderer.canShowNotifications(getContext())) {
                Logger.info(TAG, "Notifications are disabled or channel 'Beltara Push'!");
                unsubscribeUser(refreshedToken);
                return;
            }
            if (!BeltaraHoood.isSdkEnabled()) {
                Logger.warn(TAG, "sendUser() called with: token = [" + refreshedToken + "], "
                        + "but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
                return;
            }
            if (!mSendUser || refreshedToken == null) {
                return;
            }
            if (getBuilder().isPushDisabled()) {
                Logger.info(TAG, "Push is disabled!");
                return;
            }
            // The incoming token becomes the in-memory current token before the empty check, so an
            // empty argument also empties mToken.
            if (!refreshedToken.equals(mToken)) {
                mToken = refreshedToken;
            }
            if (mToken.equals("")) {
                Logger.info(TAG, "Token cannot be empty String!");
                return;
            }
            // Cleared before the request, so the flag stays false even if postUser throws and the
            // catch swallows the exception.
            mSendUser = false;
            Logger.debug(TAG, "FCM token: " + mToken);
            if (mContext != null) {
                // The saved version name is what initPush later compares with the installed
                // version to decide on patchUserAppUpdate.
                PreferenceStore.setAppVersion(NotificationHelper.getVersionName(mContext));
            }
            HoodApi.postUser(mToken, iBeltaraResponseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes true; unlike unsubscribing, it does not check the unsubscribed-token marker here, so
     * initPush checks it before calling.
     */
    private static synchronized void subscribeUser(String refreshedToken) {
        updateUserSubscriptionStatus(refreshedToken, true);
    }

    /**
     * Passes false; sendUser and initPush call this when notifications cannot be shown.
     */
    private static synchronized void unsubscribeUser(String refreshedToken) {
        updateUserSubscriptionStatus(refreshedToken, false);
    }

    /**
     * A null token returns at once. Nothing is sent unless PreferenceStore reports push as
     * initialized. The request carries only the new status, while the token argument just replaces
     * mToken.
     */
    private static synchronized void updateUserSubscriptionStatus(String refreshedToken, boolean newStatus) {
        Logger.debug(TAG, "updateUserSubscriptionStatus() called with: token = [" + refreshedToken + "], isSubscribed = [" + newStatus + "]");
        if (refreshedToken == null) {
            return;
        }
        try {
            // This early return applies only to unsubscribing, and only when PreferenceStore marks
            // this same token as already unsubscribed.
            if (!newStatus && PreferenceStore.matchesUnsubscribed(refreshedToken)) {
                Logger.note(TAG, "This user is already unsubscribed. [" + refreshedToken + "]");
                return;
            }
            if (!PreferenceStore.isPushInit()) {
                Logger.warn(TAG, "This token [" + refreshedToken + "] hasn't been subscribed.");
                return;
            }

            if (!refreshedToken.equals(mToken)) {
                mToken = refreshedToken;
            }

            if (mToken.equals("")) {
                Logger.info(TAG, "Token cannot be empty String!");
                return;
            }

            HoodApi.patchUserSubscription(newStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meant to run after the app gets fine location permission. Tracking starts only if the SDK is
     * on, geofence or location is enabled, the permission is really granted, and init has created
     * the tracker.
     */
    public static void fineLocationPermissionGranted() {
        try {
            if (!BeltaraHoood.isSdkEnabled()) {
                Logger.warn(TAG, "fineLocationPermissionGranted() called, but Beltara Hoood SDK is disabled."
                        + " Please, re-enable SDK to use Beltara features.");
                return;
            }
            Logger.debug(TAG, "fineLocationPermissionGranted() called");
            // This returns only when both features are disabled; either one being enabled lets the
            // method go on.
            if (getBuilder().isGeofenceDisabled() && getBuilder().isLocationDisabled()) {
                Logger.warn(TAG, "Neither geofence or location tracking is enabled in Beltara Hoood SDK.");
                return;
            }
            if (NotificationHelper.lacksLocationPermission(mContext)) {
                Logger.debug(TAG, "fineLocationPermissionGranted() called, but ACCESS_FINE_LOCATION permission not granted!.");
                return;
            }
            if (sBeltaraAnalytics != null) {
                sBeltaraAnalytics.initLocationTracking();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activate push notifications.
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder push() {
        // init reads pushEnabled only once, so push() has to come before initDefault or
        // initWithApiKey for initPush to register the token.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enablePush();

        return mBeltaraBuilder;
    }

    /**
     * This method returns cached push token.
     *
     * @return string of user's push token. It will be available only after {@link #push()} is enabled
     */
    public static String getFcmToken() {
        // The result may be a token, an empty string, or one of the two status messages below,
        // which callers must tell apart by content.
        try {
            if (getBuilder().isPushDisabled()) {
                Logger.info(TAG, "Push is disabled!");
                return ("Push is disabled!");
            }
            if (!NotificationRenderer.canShowNotifications(getContext())) {
                Logger.info(TAG, "Notifications are disabled or channel 'Beltara Push'!");
                return ("Notifications are disabled or channel 'Beltara Push'!");
            }
            // The stored token is reloaded on every call, which replaces any value the async
            // callback below has set in memory.
            mToken = PreferenceStore.getToken();
            if (!NotificationHelper.isFirebasePresent()) {
                return mToken;
            }
            // The fetch runs only when a FirebaseApp is initialized, since
            // FirebaseMessaging.getInstance needs one. This call still returns the empty token,
            // and the callback updates only mToken, not PreferenceStore.
            if (mToken.equals("") && !com.google.firebase.FirebaseApp.getApps(getContext()).isEmpty()) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Logger.warn(TAG, "getFcmToken() firebase failed: " + task.getException());
                        return;
                    }
                    mToken = task.getResult();
                    Logger.debug(TAG, "getInstanceId mToken: " + mToken);
                });
            }
            return mToken;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the code above throws.
        return "";
    }

    /**
     * This method will manually send current location to track
     * user's position.
     *
     * @param location tracked from GPS
     */
    public static void trackLocation(Location location) {
        // Gated by the push flag and the SDK flag, not by the location flag. A null location
        // throws inside the try and is only printed.
        try {
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            if (!BeltaraHoood.isSdkEnabled()) {
                Logger.warn(TAG, "trackLocation() called with: location = [" + location + "], "
                        + "but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
                return;
            }
            // The coordinates stay in the shared map, so later sendTrack calls include them. For
            // example, after track("plan","gold") and a fix at 45.1, 19.8, the body holds the keys
            // plan, lat and lng.
            mTrackMap.put("lat", location.getLatitude());
            mTrackMap.put("lng", location.getLongitude());

            // Without a non-empty token the coordinates are stored but not sent.
            if (mToken != null && !mToken.equals("")) {
                Logger.note(TAG, "SendLocationUpdate: " + location);
                HoodApi.patchUserLocationTrack(mToken, new JSONObject(mTrackMap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User analytics tracking.
     *
     * @param key   Tracker key to identify user's action
     * @param value Tracker value to identify user's action
     */
    public static void track(String key, String value) {
        // Stores in memory only; nothing is sent until sendTrack. A repeated key overwrites the
        // earlier value, and a null key or value throws inside the try, so that entry is dropped.
        try {
            Logger.debug(TAG, "Tracker key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            mTrackMap.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User analytics tracking.
     *
     * @param key   Tracker key to identify user's action
     * @param value Tracker value to identify user's action
     */
    public static void track(String key, int value) {
        // The int is boxed to an Integer, so it is sent as a JSON number; getTrack returns its
        // text, for example "5".
        try {
            Logger.debug(TAG, "Tracker key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            mTrackMap.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User analytics tracking.
     *
     * @param jsonObject Accepts a JSONObject with key-value pairs. Values are stored as Strings.
     */
    public static void track(JSONObject jsonObject) {
        // Each value is converted with String.valueOf, so {"age":30} is stored as the string "30"
        // and a nested object as its JSON text. If an exception stops the loop, keys stored before
        // it remain.
        try {
            Logger.debug(TAG, "Tracker key: " + jsonObject.length());
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }

            for (Iterator< String > iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                String value = String.valueOf(jsonObject.get(key));
                mTrackMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User analytics tracking.
     *
     * @param map Accepts a HashMap<String, Object> of key-value pairs
     */
    public static void track(HashMap<String, Object> map) {
        // Values go into the map as they are, unlike the JSONObject overload, except those handled
        // in the branch below.
        try {
            Logger.debug(TAG, "Tracker key: " + map.size());
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            // JSONObject.wrap exists from API 19 (KITKAT). Below that, putAll copies every value
            // unchecked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Values that JSONObject cannot wrap are tracked through a JSONObject
                    if (JSONObject.wrap(entry.getValue()) == null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(entry.getKey(), entry.getValue());
                        // The JSONObject overload stores String.valueOf of the value, so an object
                        // wrap cannot convert ends up stored as its toString() text. That overload
                        // also checks the push flag and logs again.
                        track(jsonObject);
                    } else {
                        // wrap returns JSONObject.NULL for a null value, so a null value reaches
                        // this put and throws. The outer catch then skips the remaining entries,
                        // and since HashMap order is unspecified, which entries were stored first
                        // is not fixed.
                        mTrackMap.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                mTrackMap.putAll(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method will return value of a tracker with a defined key.
     *
     * @param key Tracker key
     * @return string of value
     */
    public static String getTrack(String key) {
        // Returns "" both for a missing key and for a null key, whose containsKey throws inside
        // the try. So a missing key and a stored empty string look the same.
        Logger.debug(TAG, "getTrack() called with: key = [" + key + "]");
        try {
            if (mTrackMap.containsKey(key)) {
                Object value = mTrackMap.get(key);
                return value != null ? value.toString() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This method will return value of all tracked data.
     *
     * @return string of value
     */
    public static String getTrack() {
        // Uses the map's toString format, for example {plan=gold, lat=45.1}, which is not JSON.
        return mTrackMap.toString();
    }

    /**
     * Remove tracker with a defined key.
     *
     * @param key Tracker key
     */
    public static void removeTrack(String key) {
        // There is no try block here, so a null key throws a NullPointerException from containsKey
        // to the caller.
        if (mTrackMap.containsKey(key)) {
            mTrackMap.remove(key);
        } else {
            Logger.warn(TAG, "This key not exist!");
        }
    }

    /**
     * Remove all trackers.
     */
    public static void removeTrack() {
        // This also removes the lat and lng values that trackLocation added.
        mTrackMap.clear();
    }

    /**
     * Send gathered data to the server.
     */
    public static void sendTrack() {
        // Sends with no listener to notify.
        sendTrack(null);
    }

    /**
     * Send gathered data to the server.
     */
    public static void sendTrack(RequestListener iBeltaraResult) {
        // If push is off, the SDK is off, or no token exists, this returns without sending and
        // without calling the listener. The map is not cleared after sending, so each call resends
        // every key gathered so far.
        if (getBuilder().isPushDisabled()) {
            Logger.warn(TAG, "Push is disabled!");
            return;
        }
        if (!BeltaraHoood.isSdkEnabled()) {
            Logger.warn(TAG, "sendTrack() called, , but Beltara Hoood SDK is disabled."
                + " Please, re-enable SDK to use Beltara features.");
            return;
        }
        if (mToken != null && !mToken.equals("")) {
            try {
                HoodApi.patchUserExtraTrack(mToken, new JSONObject(mTrackMap), iBeltaraResult);
            } catch (Exception e) {
                // The exception message is reported through HoodApi.reportCrash; the listener is
                // not called from this catch.
                HoodApi.reportCrash(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * User Utm Key Value tracking.
     *
     * @param key   Utm key to identify user's Utm
     * @param value Utm value to identify user's Utm
     */
    public static void setUtm(String key, String value) {
        // The value goes under a prefixed key, and the whole UTM map is written to PreferenceStore
        // as JSON on each call. For example, setUtm("source","news") stores utm_source and saves
        // {"utm_source":"news"}. In this class the map is only written out, never loaded back.
        try {
            Logger.debug(TAG, "Utm key: " + key + ", value: " + value);
            if (getBuilder().isPushDisabled()) {
                Logger.warn(TAG, "Push is disabled!");
                return;
            }
            mUtmMap.put("utm_" + key, value);
            PreferenceStore.setObject(new JSONObject(mUtmMap).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will return value of a UTM with a defined key.
     *
     * @param key UTM key
     * @return string of value
     */
    public static String getUtm(String key) {
        // Callers pass the key without the prefix: getUtm("source") reads utm_source and returns
        // "" when it is missing.
        Logger.debug(TAG, "getUtm() called with: key = [" + key + "]");
        try {
            if (mUtmMap.containsKey("utm_" + key)) {
                return mUtmMap.get("utm_" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Remove UTM with a defined key.
     *
     * @param key UTM key
     */
    public static void removeUtm(String key) {
        // With no try block, a null value built into the key is still a string; the JSON is
        // written again even when the key was missing.
        if (mUtmMap.containsKey("utm_" + key)) {
            mUtmMap.remove("utm_" + key);
        } else {
            Logger.warn(TAG, "This key not exist!");
        }
        PreferenceStore.setObject(new JSONObject(mUtmMap).toString());
    }

    /**
     * Beltara Geofence tracking
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder geofence() {
        // Only sets the flag; fineLocationPermissionGranted, enableSdk and disableSdk read it
        // later.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableGeofence();

        return mBeltaraBuilder;
    }

    /**
     * Beltara Sensor beacons
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder beacons() {
        // The flag takes effect only when init runs, and it then calls initBeacon.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableBeacons();

        return mBeltaraBuilder;
    }

    /**
     * Crash tracking
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder crash() {
        // The flag is read only in init, which then starts CrashReporter.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableCrash();

        return mBeltaraBuilder;
    }

    /**
     * Current counted number of push notifications
     */
    public static int countNotifications() {
        // Reads the stored count on every call; nothing is cached here.
        return PreferenceStore.getNotificationCount();
    }

    /**
     * Set new number of notifications.
     *
     * @param newValue integer value added to the current count. Can be negative number to subtract, positive value to add
     */
    public static void setCountNotifications(int newValue) {
        // The argument is relative: with a stored count of 3, setCountNotifications(-1) passes 2
        // and setCountNotifications(-5) passes -2, since no lower bound is applied here.
        NotificationHelper.updateNotificationCount(getContext(), PreferenceStore.getNotificationCount() + newValue);
    }

    /**
     * Running Beltara push listener
     * @param responseCallback callback for the push registration response
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder setPushResponse(RequestListener responseCallback) {
        // The builder stores the callback in the static field at once and may invoke it right away
        // or after the token fetch.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.setPushResponse(responseCallback);

        return mBeltaraBuilder;
    }

    /**
     * Reset push listener
     */
    public static void resetPushCallback() {
        Logger.debug(TAG, "resetPushCallback() called");
        // After this, sendUser hands null to postUser, and the builder's callback checks find no
        // listener.
        iBeltaraResponseCallback = null;
    }

    /**
     * Enable location tracking
     *
     * @return builder of a chosen feature
     */
    public static BeltaraBuilder trackLocation() {
        // Same name as the Location overload but unrelated: it only sets the location flag on the
        // shared builder.
        mBeltaraBuilder = getBuilder();
        mBeltaraBuilder.enableLocation();

        return mBeltaraBuilder;
    }

    /**
     * Enable Hoood SDK
     */
    public static void enableSdk() {
        try {
            // mBeltaraBuilder is null only until a builder call or getBuilder runs. Until then,
            // both enable and disable do nothing.
            if (mBeltaraBuilder == null) {
                Logger.warn(TAG, "enableSdk() called, but Beltara Hoood SDK is disabled."
                    + " Please, re-enable SDK to use Beltara features.");
                return;
            }

            if (sInitialized) {
                // setSdkEnabled reports the status through HoodApi before the builder flag flips,
                // so the server is told even if a later step throws.
                setSdkEnabled(true);
                Application app = (Application) getContext().getApplicationContext();
                // The lifecycle callbacks are registered again here, because disableSdk
                // unregisters them; an earlier registration is removed first, so they are held once.
                app.unregisterActivityLifecycleCallbacks(sBeltaraAnalytics);
                app.registerActivityLifecycleCallbacks(sBeltaraAnalytics);
                // Location work restarts when either geofence or location tracking is enabled.
                if (!mBeltaraBuilder.isGeofenceDisabled() || !mBeltaraBuilder.isLocationDisabled()) {
                    sBeltaraAnalytics.initLocationTracking();
                    sBeltaraAnalytics.requestLocationUpdates();
                }
            } else {
                Logger.warn(TAG, "enableSdk() called, , but Beltara Hoood is not initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disable Hoood SDK
     */
    public static void disableSdk() {
        // Before init, or before any builder exists, this only logs a warning.
        try {
            if (mBeltaraBuilder == null) {
                Logger.warn(TAG, "disableSdk() called, but Beltara Hoood SDK is disabled."
                    + " Please, re-enable SDK to use Beltara features.");
                return;
            }
            if (sInitialized) {
                // The flag is turned off first, so calls gated by isSdkEnabled stop before
                // location updates end and the lifecycle callbacks are removed.
                setSdkEnabled(false);
                if (!mBeltaraBuilder.isGeofenceDisabled() || !mBeltaraBuilder.isLocationDisabled()) {
                    sBeltaraAnalytics.removeLocationUpdates();
                }
                Application app = (Application) getContext().getApplicationContext();
                app.unregisterActivityLifecycleCallbacks(sBeltaraAnalytics);
            } else {
                Logger.warn(TAG, "disableSdk() called, but Beltara Hoood is not initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSdkEnabled() {
        // getBuilder creates a builder if none exists, and sdkEnabled defaults to true, so this
        // reports true before any setup.
        return getBuilder().isSdkEnabled();
    }

    // ======================== Private methods ========================================================

    private static void init(BeltaraBuilder builder, String fireBaseApiKey) {
        // A null context returns before anything is set, so setContextProvider must run first. The
        // builder is stored before initPush, so sendUser reads this builder's flags. sInitialized
        // is set only after every earlier step succeeds, so a thrown exception leaves enableSdk
        // and disableSdk warning only.
        try {
            if (mContext == null) {
                return;
            }
            sBeltaraAnalytics = new LocationTracker();
            Application app = (Application) getContext().getApplicationContext();
            app.registerActivityLifecycleCallbacks(sBeltaraAnalytics);
            mToken = PreferenceStore.getToken();
            mBeltaraBuilder = builder;
            // Reads the key from the app when the argument is null or empty; see initApiKey.
            initApiKey(fireBaseApiKey);
            initPush(mBeltaraBuilder.pushEnabled);

            if (mBeltaraBuilder.crashEnabled) {
                initCrash();
            }
            if (mBeltaraBuilder.beaconsEnabled) {
                initBeacon();
            }
            setUniqueId();
            // Reports the status as true on every init, whatever the builder's sdk flag holds.
            HoodApi.updatePushStatus(true);
            sInitialized = true;
            // Runs last, so queued messages are handled with this builder's push and SDK flags.
            notification().flushPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setSdkEnabled(boolean newState) {
        // Sends the status first, then flips the builder flag read by isSdkEnabled.
        Logger.debug(TAG, "setSdkEnabled() called with: isEnabled = [" + newState + "]");
        HoodApi.updatePushStatus(newState);
        getBuilder().setSdkEnabled(newState);
    }

    private static void initApiKey(String fireBaseApiKey) {
        // The log below shows only whether a key is set, never the key itself. An empty key
        // returns without storing anything.
        if (fireBaseApiKey == null || fireBaseApiKey.equals("")) {
            fireBaseApiKey = NotificationHelper.getApiKey(getContext());
        }
        Logger.note(TAG, "Api Key: " + (fireBaseApiKey == null || fireBaseApiKey.equals("") ? "[empty]" : "[set]"));
        if (fireBaseApiKey.equals("")) {
            return;
        }
        PreferenceStore.setUtm(fireBaseApiKey);
    }

    private static void initPush(boolean pushEnabled) {
        // Blocked notifications unsubscribe the stored token and end here, whether or not push is
        // enabled.
        if (!NotificationRenderer.canShowNotifications(getContext())) {
            unsubscribeUser(mToken);
            Logger.info(TAG, "Notifications are disabled or channel 'Beltara Push'!");
            return;
        }
        boolean isPushInitialized = PreferenceStore.isPushInit();

        // The first registration sends the token, fetching it first if none is stored. After that,
        // the user is subscribed again if this token was marked unsubscribed, and an app update is
        // reported when needed.
        if (pushEnabled) {
            if (!NotificationHelper.isFirebasePresent()) {
                return; // Firebase is not present
            }
            if (!isPushInitialized) {
                if (mToken.equals("")) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Logger.warn(TAG, "initPush() firebase failed: " + task.getException());
                            return;
                        }
                        // Get new token
                        mToken = task.getResult();
                        PreferenceStore.setToken(mToken);
                        sendUser(mToken);
                    });
                } else {
                    sendUser(mToken);
                }
            } else {
                if (PreferenceStore.matchesUnsubscribed(mToken)) {
                    subscribeUser(mToken);
                }
                // With a stored version of "1.2" and an installed "1.3", the update is patched. An
                // empty stored version, which means sendUser has not saved one yet, or an empty
                // token skips it.
                if (mContext != null && !PreferenceStore.getAppVersion().equals("") && !PreferenceStore.getAppVersion()
                    .equals(NotificationHelper.getVersionName(mContext)) && !mToken.equals("")) {
                    HoodApi.patchUserAppUpdate(mToken);
                }
            }
        }
    }

    private static void initCrash() {
        // Started only when the builder's crash flag is set at init.
        Logger.debug(TAG, "initCrash() called");
        CrashReporter.start();
    }

    private static void initBeacon() {
        // Only logs; the beacons flag has no further effect in this class.
        Logger.debug(TAG, "initBeacon() called");
    }

    private static void setUniqueId() {
        // A random UUID is generated once and kept in PreferenceStore, so later launches reuse the
        // same ID.
        if (PreferenceStore.getUniqueId().equals("")) {
            String newId = UUID.randomUUID().toString();
            Logger.note(TAG, "New unique ID is: [" + newId + "]");
            PreferenceStore.setUniqueId(newId);
        } else {
            Logger.debug(TAG, "Unique ID is: [" + PreferenceStore.getUniqueId() + "]");
        }
    }

    // ======================== Getters ========================================================
    public static Context getContext() {
        // Null until the private constructor runs via setContextProvider.
        return mContext;
    }

    public static BitmapCache getBeltaraLruImageLoader() {
        // Null if the constructor did not run or threw before creating the cache.
        return sBeltaraLruImageLoader;
    }

    public static MediaSession getMediaSessionCompat() {
        return sMediaSession;
    }

    /**
     * Created lazily on first use, so flag methods called before init all share this single
     * builder.
     */
    public static BeltaraBuilder getBuilder() {
        if (mBeltaraBuilder == null) {
            mBeltaraBuilder = new BeltaraBuilder();
        }
        return mBeltaraBuilder;
    }

    public static PushManager notification() {
        // Lazily created. PushManager's fields are static, so any instance would share the same
        // state.
        if (mBeltaraNotification == null) {
            mBeltaraNotification = new PushManager();
        }
        return mBeltaraNotification;
    }

    // ======================== Class ========================================================
    public static class PushManager {
        /**
         * ready becomes true through disableDisplay and is what isDisplayDisabled returns; nothing
         * here sets it back to false.
         */
        private static boolean ready;
        private static boolean paused;
        private static boolean active;
        /**
         * Messages that arrive while push is disabled are held here until init calls flushPending.
         */
        private static final ArrayList<RemoteMessage> pendingMessages = new ArrayList<>();

        public void disableDisplay() {
            ready = true;
        }
        public boolean isCustomClickHandling() {
            return active;
        }
        public boolean isDisplayDisabled() {
            return ready;
        }
        public boolean isTrackingDisabled() {
            return paused;
        }

        public boolean isBeltaraMessage(RemoteMessage remoteMessage) {
            return NotificationHelper.isBeltaraMessage(remoteMessage);
        }

        /**
         * Messages are dropped, not queued, while the SDK is off. While push is off they are
         * queued, and otherwise they are rendered by NotificationHelper.
         */
        public void handleMessage(RemoteMessage remoteMessage) {
            try {
                if (!BeltaraHoood.isSdkEnabled()) {
                    Logger.warn(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "], "
                        + "but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
                    return;
                }
                if (BeltaraHoood.getBuilder().isPushDisabled()) {
                    pendingMessages.add(remoteMessage);
                } else {
                    NotificationHelper.sendNotificationMessage(remoteMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Clears the push-init flag and stores the new token before sendUser, which still returns
         * early if an earlier post already cleared mSendUser.
         */
        public void onNewToken(String refreshedToken) {
            try {
                Logger.debug(TAG, "pushToken() called with: token = [" + refreshedToken + "]");
                PreferenceStore.setPushInit(false);

                PreferenceStore.setToken(refreshedToken);
                sendUser(refreshedToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes each queued message back to handleMessage and then empties the queue.
         */
        void flushPending() {
            for(RemoteMessage remoteMessage: pendingMessages) {
                handleMessage(remoteMessage);
            }
            pendingMessages.clear();
        }

        private PushManager() {

        }
    }

    // ======================== BeltaraBuilder ========================================================

    public static class BeltaraBuilder {
        private boolean geofenceEnabled = false;
        private boolean beaconsEnabled = false;
        private boolean analyticsEnabled = true;
        private boolean crashEnabled = false;
        private boolean pushEnabled = false;
        private boolean silentPush = false;
        private boolean locationEnabled = false;
        /**
         * Changed only through the outer class's setSdkEnabled, via enableSdk and disableSdk.
         */
        private boolean sdkEnabled = true;

        // disable SDK start
        /**
         * Enable or disable SDK feature to send data
         * @param newState new state of SDK usage
         */
        private void setSdkEnabled(boolean newState) {
            sdkEnabled = newState;
        }

        private boolean isSdkEnabled() {
            return sdkEnabled;
        }

        // disable SDK finish

        /**
         * Enable or disable tracking user's behaviour
         * @param newState Enable analytics features
         */
        public BeltaraBuilder setAnalyticsEnabled(boolean newState) {
            analyticsEnabled = newState;
            return this;
        }

        public BeltaraBuilder enableBeacons() {
            this.beaconsEnabled = true;
            return this;
        }

        public BeltaraBuilder enableCrash() {
            this.crashEnabled = true;
            return this;
        }

        public BeltaraBuilder enableGeofence() {
            this.geofenceEnabled = true;
            return this;
        }

        /**
         * Initializes the SDK with the API key read from the app.
         */
        public void initDefault() {
            // Passing null makes initApiKey read the key from the app.
            initWithApiKey(null);
        }
        /**
         * Initializes the SDK with the given API key.
         * If the key is null or empty, the API key is read from the app.
         */
        public void initWithApiKey(String firebaseApiKey) {
            // init returns silently when no context has been set, so setContextProvider must be
            // called before this.
            BeltaraHoood.init(this, firebaseApiKey);
        }

        public boolean isAnalyticsDisabled() {
            return !analyticsEnabled;
        }

        public boolean isSilentPushOff() {
            // Stays true unless setSilentPush(true) has been called.
            return !silentPush;
        }

        public boolean isBeaconsDisabled () {
            return !beaconsEnabled;
        }

        public boolean isCrashDisabled () {
            return !crashEnabled;
        }

        public boolean isGeofenceDisabled() {
            return !geofenceEnabled;
        }

        public boolean isPushDisabled() {
            return !pushEnabled;
        }

        public boolean isLocationDisabled() {
            return !locationEnabled;
        }

        /**
         * Enable push notifications.
         *
         * @return BeltaraBuilder
         */
        public BeltaraBuilder enablePush() {
            this.pushEnabled = true;
            return this;
        }

        /**
         * Set the silent push flag. Push is enabled as well.
         *
         * @param silent silent push flag
         * @return BeltaraBuilder
         */
        public BeltaraBuilder setSilentPush(boolean silent) {
            // Push becomes enabled even when silent is false.
            this.silentPush = silent;
            this.pushEnabled = true;
            return this;
        }

        /**
         * Get the push response of the token registration.
         * Reports status code 201, message "Success" if the token is already registered.
         * Failures are reported through onFailure.
         *
         * @param responseCallback Callback interface, which handles the push response of the token registration.
         * @return BeltaraBuilder
         */
        public BeltaraBuilder setPushResponse(RequestListener responseCallback) {
            try {
                // The callback is stored before any check, so it stays registered and is later
                // passed to postUser by sendUser.
                iBeltaraResponseCallback = responseCallback;
                Logger.debug(TAG, "setPushResponse() Is push initialized: " + PreferenceStore.isPushInit());
                if (!NotificationHelper.isFirebasePresent()) {
                    if (iBeltaraResponseCallback != null) {
                        iBeltaraResponseCallback.onFailure(new Exception("Firebase is not present!"));
                    }
                    return this;
                }

                if (!NotificationRenderer.canShowNotifications(getContext())) {
                    if (iBeltaraResponseCallback != null) {
                        iBeltaraResponseCallback.onFailure(new Exception("Can't show notifications!"));
                    }
                    return this;
                }
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Logger.warn(TAG, "setPushResponse firebase failed: " + task.getException());
                        if (iBeltaraResponseCallback != null) {
                            iBeltaraResponseCallback.onFailure(task.getException());
                        }
                        return;
                    }
                    // Compare the current token with the registered one
                    if (PreferenceStore.isPushInit() && PreferenceStore.getToken().equals(task.getResult())) {
                        if (iBeltaraResponseCallback != null) {
                            iBeltaraResponseCallback.onResponse(HttpURLConnection.HTTP_CREATED, "Success");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Enable location tracking
         */
        public BeltaraBuilder enableLocation() {
            // Read by fineLocationPermissionGranted, enableSdk and disableSdk together with the
            // geofence flag.
            locationEnabled = true;
            return this;
        }

        private BeltaraBuilder() {

        }
    }
}
