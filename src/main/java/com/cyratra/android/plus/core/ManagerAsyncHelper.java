/*
 * Static pass-throughs to the TaboolaSdkPlus async getters, plus handleWakePush, which uses them.
 * Each getter takes the callback type its lookup expects; getDestinationManagerAsync and
 * getReEngagedManagerAsync share HomeNewsCallback. handleWakePush first reschedules the core's
 * refresh through flushEvents. Then, for each of its two features that is activated, it looks up
 * the manager and calls onDone on it. The two lookups are independent, so one failing does not
 * stop the other, and failures are only logged.
 */
package com.cyratra.android.plus.core;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.utils.Logger;

/**
 * Helper class to hold the async functions fetching the sdk plus managers
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ManagerAsyncHelper {

    public static void getDestinationManagerAsync(HomeNewsCallback callback) {
        TaboolaSdkPlus.getDestinationNotificationManagerAsync(callback);
    }

    public static void getHomeScreenNewsManagerAsync(ReEngagementCallback callback) {
        TaboolaSdkPlus.getHomeScreenNewsManagerAsync(callback);
    }

    public static void getPushNotificationManagerAsync(HotKeywordsCallback callback) {
        TaboolaSdkPlus.getPushNotificationManagerAsync(callback);
    }

    public static void getReEngagedManagerAsync(HomeNewsCallback callback) {
        TaboolaSdkPlus.getReEngagedNotificationManagerAsync(callback);
    }

    public static void getScheduledNotificationManagerAsync(PushConfigCallback callback) {
        TaboolaSdkPlus.getScheduledNotificationManagerAsync(callback);
    }

    public static void getSdkPlusCoreAsync(RequestCallback callback) {
        TaboolaSdkPlus.getSdkPlusCoreAsync(callback);
    }

    public static void getWidgetManagerAsync(ConfigResponseCallback callback) {
        TaboolaSdkPlus.getWidgetManagerAsync(callback);
    }

    /**
     * handleWakePush checks this per feature, so it skips the manager lookup for inactive
     * features.
     */
    public static boolean isFeatureActivated(CoreFeature feature) {
        return TaboolaSdkPlus.isFeatureActivated(feature);
    }

    /**
     * Needs an initialized core, because flushEvents reads the config, which stays null until
     * applyConfigs succeeds. Example: with SCHEDULED_NOTIFICATIONS on and APP_WIDGET off, only the
     * scheduled manager's onDone runs.
     */
    public static void handleWakePush(SdkPlusCore sdkPlusCore) {
        sdkPlusCore.flushEvents();
        if (ManagerAsyncHelper.isFeatureActivated(CoreFeature.SCHEDULED_NOTIFICATIONS)) {
            ManagerAsyncHelper.getScheduledNotificationManagerAsync(new PushConfigCallback() {
                @Override
                public void onError(Throwable throwable) {
                    Logger.exception("BridgeInternalCore", "onWakePushReceived | onManagerRetrieveFailed: " + throwable.toString(), throwable);
                }

                @Override
                public void onSuccess(FeatureCallbackWithExtras scheduledNotificationsManager) {
                    scheduledNotificationsManager.onDone();
                }
            });
        }
        if (ManagerAsyncHelper.isFeatureActivated(CoreFeature.APP_WIDGET)) {
            ManagerAsyncHelper.getWidgetManagerAsync(new ConfigResponseCallback() {
                @Override
                public void onError(Throwable throwable) {
                    Logger.exception("BridgeInternalCore", "onWakePushReceived | onManagerFailed: " + throwable.toString(), throwable);
                }

                @Override
                public void onSuccess(FeatureCallback featureCallback) {
                    featureCallback.onDone();
                }
            });
        }
    }
}
