/*
 * Turns Firebase data messages into SDK actions. parseRemoteMessage reads the nested
 * "notification" JSON string and dispatches on the first key found among n, e, gl and bl.
 * Notification objects are built and rendered, extended payloads are fetched through HoodApi,
 * geofences are added or removed through GeofenceManager, and beacon lists go to HoodApi. Anything
 * else, and any failure, is forwarded through NotificationHelper. createNotificationObject and
 * parseNotificationObject map JSON keys onto a BeltaraNotificationObject, and parseMultiMessage
 * renders packs of several objects. A static pendingTag carries a custom tag into the next object
 * built, shared by all instances.
 */
package com.beltara.hoood;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.URLUtil;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.geo.GeofenceManager;
import com.beltara.hoood.notifications.NotificationRenderer;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing notification's payload and all other received push messages. It includes all the route of messages:
 * JSON extraction, object creation, rendering notifications etc.
 */
public class RemoteMessageParser {

    public static final String LOG_TAG = "f";

    /**
     * Instance context used for rendering, counters, geofences and forwarding. The static
     * createNotificationObject has no instance and broadcasts through BeltaraHoood.getContext().
     */
    private final Context context;

    // - Pending Custom Tag
    //
    private static String pendingTag = "";

    public RemoteMessageParser(Context context) {
        this.context = context;
    }

    /**
     * Returns an object only for types "n" and "p". Type "e", any other type and any exception all
     * give null, and an exception is also reported through HoodApi.reportCrash.
     */
    public static BeltaraNotificationObject createNotificationObject(String type, JSONObject jsonObject, String packImg) {
        Logger.debugTagged(LOG_TAG, "createNotificationObject() json type: [" + type + "], Json object: " + jsonObject + "], repeat on click: [" + packImg + "]");

        BeltaraNotificationObject notificationObject;
        try {
            // - track VIEW object
            //
            parseViewTracker(jsonObject);

            switch (type) {
                case "e":
                    // - Extended JSON
                    //
                    if (jsonObject.has("e")) {
                        // The extended payload is requested, not parsed, here. adex counts as true
                        // only when the key exists and holds true.
                        HoodApi.getNotification(
                                jsonObject.getString("e"),
                                jsonObject.has("adex") && jsonObject.getBoolean("adex")
                        );
                    }
                    break;
                case "n":
                    // - Notification object
                    //
                    notificationObject = parseNotificationObject(jsonObject, "t", "title", "n", packImg);
                    NotificationHelper.sendBeltaraMessageReceived(BeltaraHoood.getContext(), notificationObject);
                    return notificationObject;

                case "p":
                    // - return Pack object
                    //
                    return parseNotificationObject(jsonObject, "i", "t", "o", packImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }
        return null;
    }

    /**
     * Builds an BeltaraNotificationObject from the received JSON.
     *
     * @param jsonObject JSON object included in push notification
     * @param type_key   key name of the impression trackers array
     * @param titleKey   key name of the title
     * @param o_key      key name of the options object
     * @param packImg    value passed on as "repeat on click"
     * @return completely initialized BeltaraNotificationObject
     * @throws JSONException could happens if JSON key is not present in object.
     */
    private static BeltaraNotificationObject parseNotificationObject(JSONObject jsonObject, String type_key, String titleKey, String o_key, String packImg) throws JSONException {
        // Every key is optional. A present key of the wrong type throws JSONException, which
        // createNotificationObject catches.
        BeltaraNotificationObject mObject = new BeltaraNotificationObject();
        // The whole source JSON is kept as the category string.
        mObject.setCategory(jsonObject.toString());
        mObject.setChannelId(pendingTag);
        // Cleared right after use, so one tag applies to one object only.
        pendingTag = "";

        mObject.setExtras(packImg);
        // Uptime in milliseconds cast to int. Past Integer.MAX_VALUE ms (about 24.8 days of
        // uptime) the cast wraps to negative values.
        mObject.setImportance((int) SystemClock.uptimeMillis());

        // - Add impression tracker to object:
        //
        if (jsonObject.has(type_key)) {
            JSONArray impTrackers = jsonObject.getJSONArray(type_key);
            ArrayList<String> trackersList = new ArrayList<>();
            // Entries keep JSON order; an empty array still sets an empty list.
            for (int i = 0; i < impTrackers.length(); i++) {
                String imp = impTrackers.getString(i);
                Logger.verboseTagged(LOG_TAG, "Imp tracker: " + imp);
                trackersList.add(imp);
            }
            mObject.setImpressionTrackers(trackersList);
        }

        if (jsonObject.has(titleKey)) {
            mObject.setTitle(jsonObject.getString(titleKey));
        }

        if (jsonObject.has(o_key)) {
            JSONObject oObject = jsonObject.getJSONObject(o_key);

            if (oObject.has("image")) {
                mObject.setImage(oObject.getString("image"));
            }
            if (oObject.has("icon")) {
                mObject.setIcon(oObject.getString("icon"));
            }
            if (oObject.has("body")) {
                mObject.setDescription(oObject.getString("body"));
            }
            if (oObject.has("actions")) {
                mObject.setAction(oObject.getJSONArray("actions").toString());
            }
            if (oObject.has("silent")) {
                // Booleans are stored as 1 or 0, as with renotify below.
                mObject.setSilent(oObject.getBoolean("silent") ? 1 : 0);
            }
            if (oObject.has("ac")) {
                mObject.setSubtitle(oObject.getString("ac"));
            }
            if (oObject.has("tc")) {
                mObject.setBigText(oObject.getString("tc"));
            }
            if (oObject.has("dc")) {
                mObject.setFooter(oObject.getString("dc"));
            }
            if (oObject.has("cl")) {
                mObject.setPriority(oObject.getInt("cl"));
            }
            if (oObject.has("el")) {
                mObject.setVisibility(oObject.getInt("el"));
            }
            if (oObject.has("vibrate")) {
                JSONArray array = oObject.getJSONArray("vibrate");
                // Each entry is read as a long, e.g. [0, 200, 100] gives a three-element pattern.
                long[] vibrate = new long[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    vibrate[i] = array.getLong(i);
                }
                mObject.setVibratePattern(vibrate);
            }
            if (oObject.has("sound")) {
                mObject.setSound(oObject.getString("sound"));
            }
            if (oObject.has("tag")) {
                mObject.setTag(oObject.getString("tag"));
            }
            if (oObject.has("renotify")) {
                mObject.setRenotify(oObject.getBoolean("renotify") ? 1 : 0);
            }
            // The URL and click trackers are read only from the nested "data" object, not from the
            // options level.
            if (oObject.has("data")) {
                JSONObject data = oObject.getJSONObject("data");
                if (data.has("url")) {
                    mObject.setUrl(data.getString("url"));
                }
                if (data.has("t")) {
                    // - Add click tracker to object:
                    //
                    JSONArray clickTrackers = data.getJSONArray("t");
                    ArrayList<String> trackersList = new ArrayList<>();
                    for (int i = 0; i < clickTrackers.length(); i++) {
                        String click = clickTrackers.getString(i);
                        Logger.verboseTagged(LOG_TAG, "Click tracker: " + click);
                        trackersList.add(click);
                    }
                    mObject.setClickTrackers(trackersList);
                }
            }
            if (oObject.has("st")) {
                mObject.setStyle(oObject.getString("st"));
            }

            // -- Multi-Item notifications values:
            //
            if (oObject.has("in")) {
                // -- Icon indicator:
                //
                mObject.setBigImage(oObject.getString("in"));
            } else {
                // These defaults apply when "in", "an" or "ap" are absent. They apply only when
                // the options object exists; without it, these fields stay unset.
                mObject.setBigImage("beltara_multimessage_indicator");
            }
            if (oObject.has("an")) {
                // -- Item icon ("next" item)
                //
                mObject.setNextMessage(oObject.getString("an"));
            } else {
                mObject.setNextMessage("beltara_multimessage_arrow_next");
            }
            if (oObject.has("ap")) {
                // -- Item icon ("previous" item)
                //
                mObject.setPreviousMessage(oObject.getString("ap"));
            } else {
                mObject.setPreviousMessage("beltara_multimessage_arrow_previous");
            }
            if (oObject.has("tid")) {
                mObject.setId(oObject.getString("tid"));
            }
        }
        return mObject;
    }


    /**
     * Handles the rendering and all other processing of received notification.
     * Called from parseRemoteMessage for the types 'n' and 'e'.
     *
     * @param type       type of object - needed for object creation
     * @param jsonObject object received in JSON
     */
    private void parse(String type, JSONObject jsonObject) {
        Logger.debug("parse() called with: type = [" + type + "], jsonObject = [" + jsonObject + "]");
        // Passes an empty packImg, so notifications from this path carry an empty extras value.
        BeltaraNotificationObject notificationObject = createNotificationObject(type, jsonObject, "");

        // Null for "e", unknown types and parse failures, so those render nothing here.
        if (notificationObject != null) {
            Logger.verboseTagged(LOG_TAG, "BeltaraNotificationObject is not NULL.");

            // One rendered notification adds one to the count, e.g. stored 4 is passed on as 5.
            if (type.equals("n")) {
                // - Render notification right after parse:
                //
                new NotificationRenderer(context).renderSingleNotification(notificationObject, false);

                // - Increase notification count feature:
                //
                NotificationHelper.updateNotificationCount(context, PreferenceStore.getNotificationCount() + 1);
            }
        }
    }


    private void parseGeofence(final JSONArray geofencesArray) {
        Logger.debugTagged(LOG_TAG, "parseGeofence() called with: geofencesArray = [" + geofencesArray + "]");

        // One manager instance serves every entry in the array.
        final GeofenceManager geofenceManager = new GeofenceManager().getInstance(context);

        try {
            for (int i = 0; i < geofencesArray.length(); i++) {
                JSONObject geofenceObject = geofencesArray.getJSONObject(i);
                // "id" is required on every entry; without it, the JSONException ends the loop.
                String id = geofenceObject.getString("id");

                if (geofenceObject.has("c")) {
                    // The radius is read as an int and widened to float, and "ed" is read as an
                    // int and widened to long.
                    float radius = geofenceObject.getInt("r");
                    long time = geofenceObject.getInt("ed");
                    String latLng = geofenceObject.getJSONArray("c").getString(0);

                    // Only the first string of "c" is used. It splits on a comma with any
                    // surrounding spaces, e.g. "52.1 , 21.0" gives "52.1" and "21.0". Text with no
                    // comma throws ArrayIndexOutOfBoundsException, which is caught below.
                    String[] split = latLng.split("\\s*,\\s*");
                    String lat = split[0];
                    String lng = split[1];

                    if (geofenceObject.has("p")) {
                        JSONArray p = geofenceObject.getJSONArray("p");
                        final ArrayList<String> mArray = new ArrayList<>(p.length());

                        for (int j = 0; j < p.length(); j++) {
                            mArray.add(p.getString(j));
                        }

                        // - Geofence object includes parameters
                        //
                        geofenceManager.addGeofenceToList(id, Double.parseDouble(lat), Double.parseDouble(lng), radius, time, mArray);
                    } else {
                        // - Geofence object has no params
                        //
                        geofenceManager.addGeofence(id, Double.parseDouble(lat), Double.parseDouble(lng), radius, time);
                    }

                } else {
                    // - only id present -> remove geofence
                    //
                    ArrayList<String> geofence = new ArrayList<>();
                    geofence.add(id);
                    // An entry without "c" removes the geofence with that id, one id per call.
                    geofenceManager.removeGeofences(geofence);
                }
            }
        } catch (JSONException e) {
            // Either catch stops the loop. Entries before the failing one stay applied, and later
            // ones are skipped.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * V tracker - track notification RECEIVED.
     *
     * @param jsonObject object received in JSON
     * @throws JSONException could happens if 'v' key in jsonObject is not available
     */
    private static void parseViewTracker(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("v")) {
            String view = jsonObject.getString("v");
            Logger.verboseTagged(LOG_TAG, "View tracker: " + view);

            // Only strings URLUtil accepts as URLs are requested; others are just logged.
            if (URLUtil.isValidUrl(view)) {
                HoodApi.getTracker(view);
            }
        }
    }

    /**
     * Parse MultiMessage notification - several notifications at once
     *
     * @param jsonObject JSON received in parent method
     * @throws JSONException could happen in several parsing step
     */
    void parseMultiMessage(JSONObject jsonObject, String packImg) throws JSONException {
        Logger.debugTagged(LOG_TAG, "parseMultiMessage() called with: jsonObject = [" + jsonObject + "]");

        // - Notification slides
        //
        if (!jsonObject.has("p")) {
            Logger.error("JSON doesn't have ['p'] object!");
            return;
        }
        JSONArray pArray = jsonObject.getJSONArray("p");

        // With zero items, nothing is rendered, broadcast or counted.
        if (pArray.length() == 0) {
            Logger.errorTagged(LOG_TAG, "parseMultiMessage: Empty notification objects array! Not rendering notifications.");

        } else if (pArray.length() == 1) {
            final BeltaraNotificationObject mBeltaraObject = createNotificationObject("p", pArray.getJSONObject(0), packImg);
            // A one-item pack renders as a single notification and is counted here, because the
            // count at the end belongs to the multi-item branch.
            new NotificationRenderer(context).renderSingleNotification(mBeltaraObject, false);

            NotificationHelper.sendBeltaraMessageReceived(BeltaraHoood.getContext(), mBeltaraObject);
            NotificationHelper.updateNotificationCount(context, PreferenceStore.getNotificationCount() + 1);

        } else {
            // The presence of "s" alone, whatever its value, selects standalone rendering.
            if (jsonObject.has("s")) {
                // - Send each message as standalone:
                //
                for (int i = 0; i < pArray.length(); i++) {
                    final BeltaraNotificationObject mBeltaraObject = createNotificationObject("p", pArray.getJSONObject(i), packImg);

                    // Render each notification
                    //
                    new NotificationRenderer(context).renderSingleNotification(mBeltaraObject, true);
                    NotificationHelper.sendBeltaraMessageReceived(BeltaraHoood.getContext(), mBeltaraObject);
                }

            } else {
                // - Send as single multi-message-pack:
                //
                final ArrayList<BeltaraNotificationObject> mBeltaraObjectsList = new ArrayList<>();

                // Create Beltara object for each notification
                for (int i = 0; i < pArray.length(); i++) {
                    final BeltaraNotificationObject mBeltaraObject = createNotificationObject("p", pArray.getJSONObject(i), packImg);
                    mBeltaraObjectsList.add(mBeltaraObject);
                }

                // Render multi-message-notification with list of Beltara objects
                //
                new NotificationRenderer(context).createMultiMessageNotification(mBeltaraObjectsList, mBeltaraObjectsList.get(0), pArray.length());
                NotificationHelper.sendBeltaraMultiMessageReceived(context, mBeltaraObjectsList);
            }

            // Counts once per pack, however many items it holds; three standalone items still add
            // one.
            NotificationHelper.updateNotificationCount(context, PreferenceStore.getNotificationCount() + 1);
        }
    }

    /**
     * Main parse method - PARSE STARTS HERE!!
     */
    public void parseRemoteMessage(RemoteMessage remoteMessage) {
        try {
            // getData() is a string map, so "notification" holds JSON text that is parsed a second
            // time below.
            final JSONObject payload = new JSONObject(remoteMessage.getData());
            if (payload.has("notification")) {

                final JSONObject jsonNotification = new JSONObject(payload.getString("notification"));
                Logger.debugTagged(LOG_TAG, "parseRemoteMessage() JSON: " + jsonNotification);

                if (jsonNotification.has("c")) {
                    // Handled before dispatch, so the tag reaches the object built from this same
                    // message. It is broadcast whichever branch follows.
                    pendingTag = jsonNotification.getString("c");

                    // - Broadcast received custom message
                    //
                    NotificationHelper.sendBeltaraCustomAction(BeltaraHoood.getContext(), pendingTag);
                }

                if (jsonNotification.has("a")) {
                    // - No handling for this key
                }

                // Keys are checked in a fixed order, so a payload with both "n" and "gl" is
                // handled only as a notification.
                if (jsonNotification.has("n")) {
                    parse("n", jsonNotification);

                } else if (jsonNotification.has("e")) {
                    parse("e", jsonNotification);

                } else if (jsonNotification.has("gl")) {
                    // Each gate returns without forwarding, so a blocked geofence message is
                    // dropped here instead of passed on.
                    if (BeltaraHoood.getBuilder().isLocationDisabled()) {
                        return;
                    }

                    if (!NotificationHelper.isPlayServicesAvailable(context)) {
                        return;
                    }

                    if (NotificationHelper.lacksLocationPermission(context)) {
                        Logger.warnTagged(LOG_TAG, "initGeofence: Please, enable ACCESS_FINE_LOCATION permission!");
                        return;
                    }
                    parseGeofence(jsonNotification.getJSONArray("gl"));

                } else if (jsonNotification.has("bl")) {
                    // The beacon list is passed on as a string and is not parsed here.
                    HoodApi.askForBeacons(jsonNotification.getString("bl"));
                } else {
                    // - JSON doesn't match any features
                    //
                    NotificationHelper.forwardRemoteMessage(context, remoteMessage);
                }

            } else {
                // PUSH message is not NotificationMessage type
                //
                NotificationHelper.forwardRemoteMessage(context, remoteMessage);
            }

        } catch (Exception e) {
            // getMessage() may be null. The message is still forwarded after the report, even when
            // part of it was already handled.
            HoodApi.reportCrash(e.getMessage());
            NotificationHelper.forwardRemoteMessage(context, remoteMessage);
        }
    }
}
