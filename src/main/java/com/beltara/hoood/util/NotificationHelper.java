/*
 * Works out what notification events mean and passes them on. It recognises push messages by keys
 * inside a nested "notification" JSON, and turns intents from notification taps, dismissals and
 * buttons into click tracking, URL opening, badge updates and broadcasts. Broadcasts go to one
 * receiver class named in manifest meta-data, and each action string starts with that class's
 * package portion, the same prefix getActionName strips from incoming actions. The badge count and
 * pending activity count live in PreferenceStore and are shared by parseNotificationIntent,
 * updateNotificationCount, handleUnknownHost and processPendingCount. The remaining methods answer
 * device and environment questions: network, storage, home app, permission, Play Services and
 * library presence.
 */
package com.beltara.hoood.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.HoodApi;
import com.beltara.hoood.PreferenceStore;
import com.beltara.hoood.RemoteMessageParser;
import com.beltara.hoood.notifications.NotificationRenderer;
import com.beltara.hoood.notifications.BeltaraNotificationObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for notifications
 *
 */

public class NotificationHelper {

    private static final String logTag = "e";

    /**
     * Returns true only when there is an active connection. From Android P it must use cellular,
     * Wi-Fi or Ethernet transport, so a network with none of these yields false. Older versions
     * just ask whether the active NetworkInfo is connected. A null context, a missing
     * ConnectivityManager or any exception also gives false.
     */
    private static boolean isNetworkAvailable(@Nullable Context context) {
        if (context == null)
            return false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    // Null capabilities skip the return and reach the final false.
                    if (capabilities != null)
                        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                } else {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Accepts a message only when its data map has a "notification" entry whose value is JSON text
     * containing at least one of the keys c, a, n, e, gl or bl. For example
     * {"notification":"{\"gl\":1}"} gives true, while {"notification":"{\"x\":1}"} or a map with
     * no "notification" entry gives false. A parse failure is logged and returns false. Any other
     * exception, such as a null message, is sent to HoodApi.reportCrash and also returns false.
     */
    public static boolean isBeltaraMessage(RemoteMessage remoteMessage) {
        Logger.debug(logTag, "isBeltaraMessage() called with: remoteMessage = [" + remoteMessage + "]");
        try {
            JSONObject remoteMessageJson = new JSONObject(remoteMessage.getData());
            if (remoteMessageJson.has("notification")) {
                try {
                    // getString returns the entry as text, so the value must itself be a JSON
                    // string and is parsed a second time here.
                    JSONObject notification = new JSONObject(remoteMessageJson.getString("notification"));
                    Logger.info(logTag, "isBeltaraMessage() JSON: " + notification);
                    return (notification.has("c") || notification.has("a") || notification.has("n") || notification.has("e") || notification.has("gl") || notification.has("bl"));
                } catch (JSONException e) {
                    Logger.exception(logTag, "isBeltaraMessage: Unable to parse remote message", e);
                    e.printStackTrace();
                }
            }
            return false;
        } catch (Exception e) {
            HoodApi.reportCrash(e.getMessage());
        }
        return false;
    }

    /**
     * Handles an intent fired from a notification or one of its action buttons.
     *
     * @param intent       The incoming intent
     */
    public static void parseNotificationIntent(@NonNull Context context, @NonNull Intent intent) {
        // Resolves the action relative to the receiver prefix and maps it to a code from 0 to 5.
        // It reads the notification ID and lowers the badge count by one before branching on the
        // code. An action that matches no case keeps the code at -1, so only the badge change
        // happens. Every exception is printed and swallowed, so a caller never sees a failure.
        Logger.debug(logTag, "parseNotificationIntent() called with: intent = [" + context + "][" + intent + "]");


        try {
            // Null only when the intent carries no action at all.
            String action = getActionName(context, intent);

            if (action == null) {
                Logger.warn(logTag, "Intent action not defined");
                return;
            }

            // 0 stands for "no ID": it is also the default when the extra is missing, and
            // closeNotification skips cancelling for 0.
            int oId = 0;
            int actualActionValue = -1;

            // 0 - BELTARA_NOTIFICATION_ACTION_CLICK
            // 1 - BELTARA_NOTIFICATION_ACTION_DELETE
            // 2 - BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM
            // 3 - BELTARA_NOTIFICATION_BUTTON_ACTION_NO
            // 4 - BELTARA_NOTIFICATION_BUTTON_ACTION_YES
            // 5 - BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE
            switch (action) {
                case ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES":
                    actualActionValue = 4;
                    break;
                case ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO":
                    actualActionValue = 3;
                    break;
                case ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM":
                    actualActionValue = 2;
                    break;
                case ".BELTARA_NOTIFICATION_ACTION_CLICK":
                    actualActionValue = 0;
                    break;
                case ".BELTARA_NOTIFICATION_ACTION_DELETE":
                    actualActionValue = 1;
                    break;
                case ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE":
                    actualActionValue = 5;
                    break;
            }


            // Notification ID
            oId = intent.getIntExtra(".BELTARA_NOTIFICATION_ID", 0);

            // Update badge count
            int currentBadgeCount = PreferenceStore.getNotificationCount();
            // The decrement happens for every handled intent, including dismissals. For example, a
            // stored count of 3 saves and shows 2, while a stored 0 gives -1, which
            // updateNotificationCount refuses to store.
            currentBadgeCount--;
            updateNotificationCount(context, currentBadgeCount);

            Logger.debug(logTag, String.format("Received intent with action %s", action));

            switch (actualActionValue) {
                // Click trackers always fire. With custom click handling on, the URL open and
                // repeat request are skipped, but the clicked broadcast is still sent.
                case 0:
                    // Clicked on regular notification
                    trackClicks(intent);
                    if (!BeltaraHoood.notification().isCustomClickHandling()) {
                        openBrowser(context, intent);
                        repeatOnClick(intent);
                    }
                    // The broadcast carries the parcelable from the intent, which is null when the
                    // extra is absent.
                    sendNotificationClicked(context, intent.getParcelableExtra("beltara_object"));
                    break;
                // Only the dismissed broadcast goes out; the badge was already lowered above and
                // nothing is cancelled here.
                case 1:
                    // Notification deleted by the user
                    sendNotificationDismissed(context);
                    break;
                case 2:
                // Custom and "no" buttons share one path: cancel by ID, then either open the
                // intent's "url" extra and report a dismissal, or pass the raw "actions" string to
                // the receiver. These buttons never run click trackers.
                case 3:
                    // Custom or "no" action button pressed
                    closeNotification(context, oId);
                    if (!BeltaraHoood.notification().isCustomClickHandling()) {
                        String drawerUrl = intent.getStringExtra("url");
                        if (drawerUrl != null && drawerUrl.length() > 0 && URLUtil.isValidUrl(drawerUrl))
                            openUrl(context, drawerUrl);

                        sendNotificationDismissed(context);
                    } else {
                        sendBeltaraActions(context, intent.getStringExtra("actions"));
                    }

                    break;
                // "Yes" acts like a click that also cancels the notification. A valid "url" extra
                // wins over the object's own URL, so an empty extra falls back to openBrowser.
                // Unlike case 0, the clicked broadcast goes out only without custom handling.
                case 4:
                    closeNotification(context, oId);
                    trackClicks(intent);
                    if (!BeltaraHoood.notification().isCustomClickHandling()) {
                        String drawerUrl = intent.getStringExtra("url");
                        if (drawerUrl != null && drawerUrl.length() > 0 && URLUtil.isValidUrl(drawerUrl))
                            openUrl(context, drawerUrl);
                        else
                            openBrowser(context, intent);

                        repeatOnClick(intent);
                        sendNotificationClicked(context, intent.getParcelableExtra("beltara_object"));
                    } else {
                        sendBeltaraActions(context, intent.getStringExtra("actions"));
                    }
                    break;
                case 5:
                    // The badge was already decremented when these early returns happen.
                    if (intent.getExtras() == null) {
                        Logger.error(logTag, "Received intent doesn't have extras!");
                        return;
                    }

                    Bundle multiMessageExtras = intent.getExtras().getBundle("beltara_m_m_extras");
                    if (multiMessageExtras == null) {
                        Logger.error(logTag, "Received intent doesn't have set [beltara_m_m_extras] value");
                        return;
                    }

                    // Bundle.getInt yields 0 when the index key is absent.
                    int multiMessageIndex = multiMessageExtras.getInt("beltara_m_m_index");

                    NotificationRenderer notificationRenderer = new NotificationRenderer(context);
                    notificationRenderer.showMultiMessageNotification(multiMessageExtras, multiMessageIndex);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a VIEW activity for the URL. FLAG_ACTIVITY_NEW_TASK is needed because the context may
     * be a receiver or application context, and starting an activity from those without it throws.
     * An ActivityNotFoundException is not caught here, so it reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static String getActionName(Context context, Intent intent) {
        String packageName = getPackagePrefix(context);
        String actionName = intent.getAction();
        // parseNotificationIntent treats this null as an undefined action and returns early.
        if (actionName == null)
            return null;

        // Strips the receiver's package prefix, so an action like
        // "<prefix>.BELTARA_NOTIFICATION_ACTION_CLICK" becomes ".BELTARA_NOTIFICATION_ACTION_CLICK",
        // the form the switch in parseNotificationIntent matches. If no receiver is declared the
        // prefix is "", as it was when the renderer built the action, and the action comes back
        // unchanged.
        return actionName.replace(packageName, "");
    }

    /**
     * Requests a notification again through HoodApi.getNotification, passing the object's extras
     * string with true. It logs and stops when the object is missing or its extras string is
     * empty.
     */
    public static void repeatOnClick(Intent intent) {
        BeltaraNotificationObject beltaraNotificationObject = (BeltaraNotificationObject)intent.getParcelableExtra("beltara_object");
        if (beltaraNotificationObject == null) {
            Logger.error(logTag, "repeatOnClick notificationObject is NULL!");
            return;
        }
        String repeat = beltaraNotificationObject.getExtras();
        if (repeat.equals("")) {
            Logger.error(logTag, "repeatOnClick repeat is empty!");
            return;
        }
        HoodApi.getNotification(repeat, true);
    }

    /**
     * Replays activity posts queued by handleUnknownHost while offline: one HoodApi.postActivity
     * call per queued unit, then the count resets to 0. This happens only for counts from 1 to 9.
     * For example, 3 gives three posts and a stored 0, while 12 posts nothing and stays at 12.
     */
    public static void processPendingCount(int userSubscriptionId) {
        try {
            int number = PreferenceStore.getPendingCount();
            Logger.info(logTag, "Number: " + number + ", Code: " + userSubscriptionId);
            if (number > 0 && number <= 9) {
                for (int i = 0; i < number; i++) {
                    HoodApi.postActivity(userSubscriptionId);
                }
                PreferenceStore.savePendingCount(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendNotificationMessage(RemoteMessage remoteMessage) {
        Logger.debug(logTag, "sentNotificationMessage() called with: context = [" + BeltaraHoood.getContext() + "], remoteMessage = [" + remoteMessage + "]");
        // Push state is checked first, so disabled push returns before the context is even read.
        if (BeltaraHoood.getBuilder().isPushDisabled()) {
            Logger.warn(logTag, "Push is not enabled!");
            return;
        }

        Context mAppContext = BeltaraHoood.getContext();
        if (mAppContext != null)
            new RemoteMessageParser(mAppContext).parseRemoteMessage(remoteMessage);
        else
            Logger.error(logTag, "Context is null!");
    }

    /**
     * Returns null for an empty string or for text that is not a JSON object. A null argument
     * throws NullPointerException from equals.
     */
    public static JSONObject parseJsonObject(String jsonString) {
        if (!jsonString.equals("")) {
            try {
                return new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Sends each click tracker URL through HoodApi.getTracker. Null, empty or invalid entries are
     * skipped one by one, so one bad entry does not stop the rest. A missing object or tracker
     * list logs and returns.
     */
    public static void trackClicks(Intent intent) {
        BeltaraNotificationObject beltaraNotificationObject = (BeltaraNotificationObject)intent.getParcelableExtra("beltara_object");
        if (beltaraNotificationObject == null || beltaraNotificationObject.getClickTrackers() == null) {
            Logger.error(logTag, "getTrackerObj notificationObject is NULL!");
            return;
        }

        for (int i = 0; i < beltaraNotificationObject.getClickTrackers().size(); i++) {
            String onClickTracker = beltaraNotificationObject.getClickTrackers().get(i);
            Logger.info(logTag, "Click tracker: " + onClickTracker);
            if (onClickTracker != null && onClickTracker.length() > 0 && URLUtil.isValidUrl(onClickTracker))
                HoodApi.getTracker(onClickTracker);
        }
    }

    /**
     * A helper method to open the browser with the url of the notification object in the intent.
     *
     * @param context    The context
     * @param intent     The intent
     */
    public static void openBrowser(@NonNull Context context, @NonNull Intent intent) {
        BeltaraNotificationObject beltaraNotificationObject = (BeltaraNotificationObject)intent.getParcelableExtra("beltara_object");
        if (beltaraNotificationObject == null) {
            Logger.error(logTag, "openBrowser notificationObject is NULL!");
            return;
        }

        String browserUrl = beltaraNotificationObject.getUrl();
        Logger.debug(logTag, "browserUrl: " + browserUrl);
        // An empty or invalid URL opens nothing, and only the debug line above records it.
        if (browserUrl != null && browserUrl.length() > 0 && URLUtil.isValidUrl(browserUrl))
            openUrl(context, browserUrl);
    }

    /**
     * Broadcasts the action "<prefix>.BELTARA_NOTIFICATION_RECEIVED" with the object under
     * "beltara_object". It returns silently for a null context.
     */
    public static void sendBeltaraMessageReceived(Context context, BeltaraNotificationObject notificationObject) {
        Logger.debug(logTag, "sendBeltaraMessageReceived() called with: context = [" + context + "], object = [" + notificationObject + "]");

        if (context == null)
            return;

        // Every send method below needs the receiver class declared in the manifest meta-data
        // under "com.beltara.BeltaraReceiver". An empty result means the broadcast is logged and
        // dropped.
        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getReceivedAction(context));
            intent.putExtra("beltara_object", notificationObject);
            Logger.info(logTag, "sendBeltaraMessageReceived: [" + mReceiver + "]");
            // The component makes the broadcast explicit. It is built from this context's package,
            // so it reaches only the named receiver class inside this app, and manifest receivers
            // still get it on Android versions that drop implicit broadcasts.
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Same pattern as sendBeltaraMessageReceived. The list goes as a parcelable ArrayList under
     * "beltara_m_m_extras", with the action suffix ".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED".
     */
    public static void sendBeltaraMultiMessageReceived(Context context, ArrayList<BeltaraNotificationObject> beltaraMultiMessageExtras) {
        Logger.debug(logTag, "sendBeltaraMultiMessageReceived() called with: context = [" + context + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getMultiMessageAction(context));
            intent.putParcelableArrayListExtra("beltara_m_m_extras", beltaraMultiMessageExtras);
            Logger.info(logTag, "sendBeltaraMultiMessageReceived: [" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Sends the custom action string under "beltara_custom_action", with the action suffix
     * ".BELTARA_NOTIFICATION_CUSTOM_ACTION".
     */
    public static void sendBeltaraCustomAction(Context context, String customAction) {
        Logger.debug(logTag, "sendBeltaraCustomAction() called with: context = [" + context + "], object = [" + customAction + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getCustomAction(context));
            intent.putExtra("beltara_custom_action", customAction);
            Logger.info(logTag, "sendBeltaraCustomAction:[" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Takes no context parameter and uses the one held by BeltaraHoood instead; if that is null
     * the token event is dropped without a log. The new token travels under "token", with the
     * action suffix ".BELTARA_NOTIFICATION_TOKEN".
     */
    public static void sendEventTokenRefresh(String token) {
        Logger.debug(logTag, "sendEventTokenRefresh() called with: context = [" + BeltaraHoood.getContext() + "], token = [" + token + "]");
        Context mAppContext = BeltaraHoood.getContext();
        if (mAppContext == null)
            return;

        String mReceiver = getNotificationReceiver(BeltaraHoood.getContext());
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getTokenAction(mAppContext));
            intent.putExtra("token", token);
            intent.setComponent(new ComponentName(mAppContext, mReceiver));
            mAppContext.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Sends the clicked object under "beltara_object", with the action suffix
     * ".BELTARA_NOTIFICATION_CLICK". This suffix differs from
     * ".BELTARA_NOTIFICATION_ACTION_CLICK", which parseNotificationIntent matches on incoming
     * intents.
     */
    public static void sendNotificationClicked(Context context, BeltaraNotificationObject notificationObject) {
        Logger.debug(logTag, "sendNotificationClicked() called with: context = [" + context + "], object = [" + notificationObject + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getClickAction(context));
            intent.putExtra("beltara_object", notificationObject);
            Logger.info(logTag, "sendNotificationClicked: [" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Sends only the action "<prefix>.BELTARA_NOTIFICATION_DISMISSED", with no extras.
     */
    public static void sendNotificationDismissed(Context context) {
        Logger.debug(logTag, "sendNotificationDismissed() called with: context = [" + context + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getDismissedAction(context));
            Logger.info(logTag, "sendNotificationDismissed: [" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Forwards the whole RemoteMessage, a Parcelable, under "beltara_user_notification_object",
     * with the action suffix ".BELTARA_NOTIFICATION_USER".
     */
    public static void forwardRemoteMessage(Context context, RemoteMessage notificationObject) {
        Logger.debug(logTag, "sendCustomMessageReceived() called with: context = [" + context + "], remoteMessage = [" + notificationObject + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getUserAction(context));
            intent.putExtra("beltara_user_notification_object", notificationObject);
            Logger.info(logTag, "sendCustomMessageReceived: [" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Passes the raw actions string, possibly null, under "beltara_action_buttons", with the
     * action suffix ".BELTARA_NOTIFICATION_ACTION_BUTTONS".
     */
    public static void sendBeltaraActions(Context context, String actions) {
        Logger.debug(logTag, "sendBeltaraActions() called with: context = [" + context + "], object = [" + actions + "]");

        if (context == null)
            return;

        String mReceiver = getNotificationReceiver(context);
        if (!mReceiver.equals(""))
        {
            Intent intent = new Intent(getActionButtonsAction(context));
            intent.putExtra("beltara_action_buttons", actions);
            Logger.info(logTag, "sendBeltaraActionButtons: [" + mReceiver + "]");
            intent.setComponent(new ComponentName(context, mReceiver));
            context.sendBroadcast(intent);
        }
        else
            Logger.error(logTag, "sendNotificationClicked() error");
    }

    /**
     * Reads the "com.beltara.BeltaraReceiver" meta-data value from the application entry and
     * returns the class name. It returns "" when the key is missing. If the application has no
     * meta-data bundle at all, metaData is null, and the resulting exception is reported through
     * the second catch before "" is returned.
     */
    public static String getNotificationReceiver(Context context) {
        Logger.debug(logTag, "getNotificationReceiver() called.");

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String clickedReceiver = app.metaData.getString("com.beltara.BeltaraReceiver");
            if (clickedReceiver == null) {
                Logger.error(logTag, "No receiver provided.");
                return "";
            }
            Logger.debug(logTag, "getNotificationReceiver() returned: " + clickedReceiver);
            return clickedReceiver;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }

        return "";
    }

    private static String getUserAction(Context context) {
        String packageName = getPackagePrefix(context);
        // Each builder below appends a fixed suffix to the prefix. For example, receiver
        // "com.example.app.MyReceiver" gives "com.example.app.BELTARA_NOTIFICATION_USER", and a
        // missing receiver gives just ".BELTARA_NOTIFICATION_USER".
        return packageName + ".BELTARA_NOTIFICATION_USER";
    }

    private static String getActionButtonsAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_ACTION_BUTTONS";
    }

    private static String getClickAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_CLICK";
    }

    private static String getDismissedAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_DISMISSED";
    }

    private static String getReceivedAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_RECEIVED";
    }

    private static String getMultiMessageAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_MULTI_MESSAGE_RECEIVED";
    }

    private static String getCustomAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_CUSTOM_ACTION";
    }

    private static String getTokenAction(Context context) {
        String packageName = getPackagePrefix(context);
        return packageName + ".BELTARA_NOTIFICATION_TOKEN";
    }

    /**
     * Returns the receiver value up to its last dot; for example, "com.example.app.MyReceiver"
     * gives "com.example.app". Outgoing actions and getActionName both depend on this one value. A
     * receiver name with no dot makes substring(0, -1) throw, which is caught, reported, and
     * turned into "".
     */
    public static String getPackagePrefix(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String clickedReceiver = app.metaData.getString("com.beltara.BeltaraReceiver");
            if (clickedReceiver == null) {
                Logger.error(logTag, "No receiver provided.");
                return "";
            }

            Logger.debug(logTag, "getPackage() Receiver: " + clickedReceiver);
            return clickedReceiver.substring(0, clickedReceiver.lastIndexOf("."));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }

        return "";
    }

    /**
     * ID 0 is skipped, matching the default parseNotificationIntent uses when the ID extra is
     * missing. The cancel targets the untagged notification with that ID.
     */
    public static void closeNotification(Context context, int notificationId) {
        Logger.debug(logTag, "closeNotification() called with: context = [" + context + "], notificationId = [" + notificationId + "]");

        if (notificationId != 0)
            NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /**
     * Keeps the stored count and the launcher badge in step. When isSilentPushOff() is false, the
     * badge is forced to 0 and the given count is ignored; nothing is written if 0 is already
     * stored. Otherwise a new count is stored and applied only if it is non-negative and differs
     * from the stored one. For example, stored 2 and count 1 saves and shows 1, while count -1 or
     * count 2 changes nothing.
     */
    public static void updateNotificationCount(Context context, int count) {
        try {
            Logger.debug(logTag, "setBadgeCount() Disble: " + !BeltaraHoood.getBuilder().isSilentPushOff() + ", Pref: " + PreferenceStore.getNotificationCount() + ", Count: " + count);
            // The debug line above already read the preferences; a null context returns before
            // anything is written.
            if (context == null)
                return;

            if (!BeltaraHoood.getBuilder().isSilentPushOff()) {
                if (PreferenceStore.getNotificationCount() != 0) {
                    PreferenceStore.setNotificationCount(0);
                    BadgeUtil.applyBadge(context, 0);
                }
                return;
            }

            if (PreferenceStore.getNotificationCount() != count && count >= 0) {
                PreferenceStore.setNotificationCount(count);
                BadgeUtil.applyBadge(context, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle Unknown host exception
     *
     * @param e The exception
     * @param context        The context
     */
    public static void handleUnknownHost(Exception e, Context context) {
        // Queues one pending activity only when the device is offline and the exception text names
        // UnknownHostException, for example "java.net.UnknownHostException: ...".
        // processPendingCount later replays the queue. toString is used because it includes the
        // class name, which getMessage alone does not.
        if (!NotificationHelper.isNetworkAvailable(context) && e.toString()
                .contains("java.net.UnknownHostException")) {
            PreferenceStore.savePendingCount(PreferenceStore.getPendingCount() + 1);
        }
    }

    /**
     * @param context Context for application
     * @return returns the api key defined in the manifest meta-data, or an empty string if it is missing
     */
    public static String getApiKey(Context context) {
        // A missing key throws NameNotFoundException on purpose, so it is reported the same way as
        // a missing package. A missing meta-data bundle goes to the generic catch. Either way the
        // result is "".
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String beltaraAppId = applicationInfo.metaData.getString("com.beltara.ApiKey");
            if (beltaraAppId == null) {
                throw new PackageManager.NameNotFoundException("No api key provided.");
            }
            return beltaraAppId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HoodApi.reportCrash(e.toString());
        }

        return "";
    }

    /**
     * @param context Context for application
     * @return returns package name of the application
     */
    public static @Nullable String getPackageName(Context context) {
        // Despite the @Nullable annotation, a null context returns "" rather than null.
        if (context != null) {
           return context.getPackageName();
        } else {
            return "";
        }
    }

    /**
     * @param context Context of the application
     * @return returns applications version name
     */
    public static String getVersionName(Context context) {
        // Any lookup failure is printed and turned into ""; a package with no version name set can
        // still return null from the line above.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return Total size in bytes of the device memory
     */
    public static long getTotalStorageBytes() {
        // Total bytes are block count times block size. The long-returning getters exist from API
        // 18, and older versions use the int getters widened to long. For example, 4096-byte
        // blocks × 1,000,000 blocks = 4,096,000,000. Any failure leaves both at 0, so the result
        // is 0.
        long t = 0;
        long b = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                b = stat.getBlockSizeLong();
                t = stat.getBlockCountLong();
            } else {
                b = stat.getBlockSize();
                t = stat.getBlockCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t * b;
    }

    /**
     * @return Available space in bytes of the device memory
     */
    public static long getAvailableStorageBytes() {
        // Counts blocks available to apps rather than all free blocks, times the block size. For
        // example, 4096 × 250,000 = 1,024,000,000. A failure returns 0.
        long a = 0;
        long b = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                b = stat.getBlockSizeLong();
                a = stat.getAvailableBlocksLong();
            } else {
                b = stat.getBlockSize();
                a = stat.getAvailableBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return a * b;
    }

    /**
     * @param context Context of the application
     * @return Returns the launch activity component
     */
    public static ComponentName getLaunchComponent(Context context) {
        // Returns null when the package declares no launcher activity, so callers must check
        // before using the component.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            Logger.error(logTag, "Unable to find launch intent for package " + context.getPackageName());
            return null;
        }

        return launchIntent.getComponent();
    }

    /**
     * @param context Context of the application
     * @return Returns home package name
     */
    public static @Nullable String getHomePackageName(Context context) {
        // Resolves the default home activity. When no default home is chosen, the system resolver
        // activity comes back instead; its name contains "resolver", which this check turns into
        // null.
        if (context == null)
            return null;

        Intent i = new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && !resolveInfo.activityInfo.name.toLowerCase().contains("resolver")) {
            return resolveInfo.activityInfo.packageName;
        } else {
            return null;
        }
    }

    /**
     * @param context Context of the application
     * @return Returns true if the application lacks the fine location permission
     */
    public static boolean lacksLocationPermission(Context context) {
        if (context == null)
            return true;

        // Only PERMISSION_DENIED counts as lacking, so a granted permission returns false. A null
        // context returns true.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_DENIED ? false : true;
    }

    /**
     * @return Returns boolean is the Firebase messaging classes present in the classpath
     */
    public static boolean isFirebasePresent() {
        // All three classes must load. The first missing one is logged and stops the remaining
        // checks. Class.forName also initialises each class it finds.
        boolean firebasePresent = true;

        try {
            Class.forName("com.google.firebase.FirebaseApp");
            Class.forName("com.google.firebase.messaging.RemoteMessage");
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (ClassNotFoundException e) {
            Logger.error(logTag,  "No Firebase Present! " + e);
            firebasePresent = false;
        }

        return firebasePresent;
    }

    /**
     * @return Returns boolean is the GMS location services classes present in the classpath
     */
    private static boolean isLocationServicesPresent() {
        // Checked by isPlayServicesAvailable before GoogleApiAvailability is referenced. A missing
        // class would otherwise surface as a NoClassDefFoundError, an Error that the
        // catch(Exception) there does not handle.
        boolean locationServicesPresent = true;

        try {
            Class.forName("com.google.android.gms.location.LocationServices");
            Class.forName("com.google.android.gms.location.FusedLocationProviderClient");
            Class.forName("com.google.android.gms.location.LocationRequest");
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
        } catch (ClassNotFoundException e) {
            Logger.error(logTag,  "No gms location! " + e);
            locationServicesPresent = false;
        }

        return locationServicesPresent;
    }

    /**
     * @param context Context of the application
     * @return Returns boolean is the Google Play Services available on the device
     */
    public static boolean isPlayServicesAvailable(Context context) {
        if (context == null)
            return false;

        try {
            // Returns false when the location library classes are absent, without touching Play
            // Services.
            if (!NotificationHelper.isLocationServicesPresent())
                return false;

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            // Any result other than SUCCESS, such as missing or outdated services, makes the
            // method return false.
            if (result != ConnectionResult.SUCCESS) {
                Logger.error(logTag,  "Google Play services are unavailable.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * @return Returns boolean if the MediaSession classes present in the classpath
     */
    public static boolean isMediaSessionAvailable() {
        // Only the platform MediaSession class is probed; when it is missing, the method logs and
        // reports false.
        boolean mediaSessionAvailable = true;
        try {
            Class.forName("android.media.session.MediaSession");
        } catch (ClassNotFoundException e) {
            Logger.error(logTag,  "No MediaSession!" + e);
            mediaSessionAvailable = false;
        }

        return mediaSessionAvailable;
    }
}
