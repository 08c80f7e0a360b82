/*
 * Helpers around push notifications. Static methods check whether notifications can be shown or
 * whether Firebase is present, read fields from the push data map, and build the content models.
 * Instance methods resolve the notification icon and app name from PushNotificationStorage,
 * falling back to the application's own info.
 */
package com.cyratra.android.plus.notifications.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.common.BrowserUtils;
import com.cyratra.android.plus.common.ImageUtils;
import com.cyratra.android.plus.common.ResourceUtils;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.RawPushItem;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.cyratra.android.utils.Logger;

import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class PushNotificationHelper {

    private static final String TAG = "g";

    private final Context context;
    private final PushNotificationStorage pushManager;

    public PushNotificationHelper(@NonNull PushNotificationStorage manager, @NonNull Context context) {
        this.pushManager = manager;
        this.context = context;
    }

    /**
     * The channel id is the package name plus a fixed suffix. The result is true only when that
     * channel is not disabled and app-level notifications are on; below Oreo, isChannelEnabled
     * itself checks the app-level setting, so that check runs twice.
     */
    public static boolean canShowNotifications(@Nullable Context context) {
        if (context == null) {
            Logger.e(TAG, "canShowNotifications() called, but context is null!: ");
            return false;
        }
        String channelId = com.beltara.hoood.util.NotificationHelper.getPackageName(context) + ".beltara.notification.channel.id";
        return isChannelEnabled(context, channelId) && areNotificationsEnabled(context);
    }

    static String getAction(@Nullable HashMap<String, String> data) {
        return getValue(data, "action");
    }

    static String getBrandName(@Nullable HashMap<String, String> data) {
        return getValue(data, "brandName");
    }

    static String getMessageId(@Nullable HashMap<String, String> data) {
        return getValue(data, "messageId");
    }

    /**
     * Returns "" rather than null for a null or empty map or an absent key, e.g. a map holding
     * only "action" gives "" for "brandName".
     */
    private static String getValue(@Nullable HashMap<String, String> data, String message_id) {
        String emptyString = null;
        if (data == null || data.isEmpty()) {
            return "";
        }

        emptyString = data.get(message_id);
        return (emptyString == null ? "" : emptyString);
    }

    /**
     * All three classes must load by reflection for a true result; nothing is initialized.
     */
    public static boolean isFirebaseAvailable() {
        try {
            Class.forName("com.google.firebase.FirebaseApp");
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            Class.forName("com.google.firebase.messaging.RemoteMessage");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "Firebase class is missing " + e);
            return false;
        }
    }

    /**
     * On Oreo and later, an empty id is rejected. A channel that does not exist yet counts as
     * enabled, and only IMPORTANCE_NONE, meaning the user turned it off, counts as disabled.
     */
    private static boolean isChannelEnabled(@NonNull Context context, @Nullable String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelId)) return false;
            NotificationChannel channel = ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
            if (channel == null) {
                Logger.d(TAG, "channel is null ");
                return true;
            }

            Logger.d(TAG, "channel.getImportance() != 0 " + (channel.getImportance() != NotificationManager.IMPORTANCE_NONE));
            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return areNotificationsEnabled(context);
        }

    }

    private static boolean areNotificationsEnabled(@NonNull Context context) {
        Logger.d(TAG, "areNotificationsEnabled: " + NotificationManagerCompat.from(context).areNotificationsEnabled());
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    static void handleWakePush(SdkPlusCore sdkPlusCore) {
        ManagerAsyncHelper.handleWakePush(sdkPlusCore);
    }

    /**
     * The open-success event is sent only when BrowserUtils.openUrl reports success.
     */
    public static void openBreakingUrl(@NonNull PushEventTracker tracker, @NonNull BreakingNotificationContent model, @NonNull Context context, @Nullable String url) {
        if (BrowserUtils.openUrl(context, url)) tracker.sendBreakingOpenSuccessEvent(model);
    }

    /**
     * BreakingNotificationBuilder uses this both as the small icon and in its resource probe, so
     * falling back to the application icon keeps that probe from failing over a bad stored id.
     */
    public int getNotificationIconId() {
        int notificationIconId = pushManager.getNotificationIconId();
        // Check if icon with id exists
        if (ResourceUtils.resourceExists(context, notificationIconId)) {
            return notificationIconId;
        }
        // If not exists, then return default icon
        return context.getApplicationInfo().icon;
    }

    /**
     * Title, body, image URL and target URL, in the order of the constructor arguments.
     */
    static BreakingNotificationContent createBreakingContent(BeltaraNotificationObject notificationObject, HashMap<String, String> data, String itemId) {
        String title = notificationObject.getTitle();
        String body = notificationObject.getDescription();
        String imageUrl = notificationObject.getImage();
        String targetUrl = notificationObject.getUrl();
        // The brand comes from the data map and is "" when absent; itemId is passed through as
        // given.
        String brandName = getBrandName(data);

        return new BreakingNotificationContent(
                title,
                body,
                imageUrl,
                targetUrl,
                brandName,
                itemId
        );
    }

    /**
     * Keeps the whole notification data map alongside the four display fields of the object.
     */
    static TBPushRawData createRawData(@NonNull BeltaraNotificationObject notificationObject, @NonNull HashMap<String, String> notificationData) {
        return new TBPushRawData(
                notificationObject.getTitle(),
                notificationObject.getDescription(),
                notificationObject.getImage(),
                notificationObject.getUrl(),
                notificationData
        );
    }

    static RawPushItem createRawPushItem(String rawData) {
        return new RawPushItem(rawData);
    }

    /**
     * A null config counts as disabled.
     */
    static boolean isPushConfigEnabled(PushNotificationsConfig pushConfig) {
        return pushConfig != null && pushConfig.isEnabled();
    }

    /**
     * pushConfig is dereferenced, so it must be non-null; both the RSS flag and a non-empty RSS
     * URL are required.
     */
    static boolean isRssConfigured(PushNotificationsConfig pushConfig, Context context) {
        if (!pushConfig.isRssEnabled()) {
            return false;
        }
        String rssUrl = pushConfig.getRssUrl(context);
        return !TextUtils.isEmpty(rssUrl);
    }

    /**
     * Name priority: the stored application name, then the layout's name, then
     * ImageUtils.getAppName(context); empty strings are skipped like null.
     */
    public String getAppName(@NonNull PushNotificationsConfig.PushNotificationsLayout pushLayout) {
        String appName = pushManager.getApplicationName();
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        } else {
            String pushAppName = pushLayout.getAppName();
            if (!TextUtils.isEmpty(pushAppName)) {
                return pushAppName;
            } else {
                return ImageUtils.getAppName(context);
            }
        }
    }

}
