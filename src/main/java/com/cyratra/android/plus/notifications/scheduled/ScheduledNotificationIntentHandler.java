/*
 * Routes notification intents to handlers chosen by an integer request-code extra, covering
 * paging, clicks, unlock, refresh, auto-advance and image-failure reporting. handleIntent fetches
 * the manager asynchronously and dispatches only if the API singleton reports it is initialized.
 * handleIntentInternal then switches on the code and passes the manager's collaborators to one
 * handler. The handlers share two static timestamps that live for the whole process:
 * lastClickTimestamp limits click and unlock handling to one per 3000 ms, and lastRefreshTimestamp
 * limits manual paging to one per 500 ms and also delays timed auto-advance.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.BrowserUtils;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

/**
 * A stateless dispatcher: handleIntent is the only public method, and every helper is private
 * static, so callers need no instance.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationIntentHandler {
    private static final String TAG = "q";
    /**
     * Wall-clock millis of the last fully handled click, where 0 means none yet, so the first
     * click always passes the 3000 ms guard. Only handleClickEvent writes it; handleUnlockEvent
     * only reads it, so unlock events are held back by recent clicks but never by other unlocks.
     */
    private static long lastClickTimestamp = 0;
    /**
     * Written by the next-page and previous-page handlers after they load a page.
     * handleTimeoutEvent reads it but never writes it, so a manual page change postpones
     * auto-advance by one configured interval.
     */
    private static long lastRefreshTimestamp = 0;

    /**
     * Collapses open system dialogs such as the notification shade, so the activity or popup
     * launched right after is not left hidden behind it.
     */
    private static void hideSystemDialogs(Context context) {
        // Closing system dialogs by broadcast is only done below API 31
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }

    /**
     * Returns before any work is done, because dispatch happens later in the manager callback. A
     * null intent or one without extras is dropped at once. If the API is not initialized, the
     * intent is not handled and only an analytics event is sent.
     */
    public static void handleIntent(final Context context, final Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        ScheduledNotificationsHelper.getManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onReady(ScheduledNotificationManager manager) {
                // Each collaborator is fetched once per intent and passed down explicitly, so the
                // handlers never reach back into the manager except for localization strings and
                // the session tracker.
                NotificationScheduler sessionTracker = manager.getSessionTracker();
                NotificationAnalyticsManager notificationAnalyticsEventSender = manager.getPreferences();
                manager.getEngagementStore();
                EngagementManager engagementManager = manager.getEngagementManager();
                NotificationPresenter scheduledNotificationRefresher = manager.getNotificationRefresher();
                if (TaboolaApi.getInstance().isInitialized()) {
                    handleIntentInternal(context, intent, manager, sessionTracker, notificationAnalyticsEventSender, engagementManager, scheduledNotificationRefresher);
                } else {
                    notificationAnalyticsEventSender.sendApiNotInitializedEvent("ScheduledNotificationStateReceiver: onReceive(): onManagerRetrieved()");
                }
            }

            @Override
            public void onError(Throwable t) {
                // Errors while retrieving the manager are ignored
            }
        });
    }

    /**
     * Java requires distinct case labels at compile time, so AlarmScheduler.TIMEOUT_REQUEST_CODE
     * cannot equal any literal code listed here. 2100/2200 page backward, 3100/3200 page forward,
     * 5000 and the nine 5100–5205 codes are clicks, 6100/6200 are unlocks, 3600 reports an image
     * failure, and 4000 redraws the notification.
     */
    private static void handleIntentInternal(final Context context, Intent intent, ScheduledNotificationManager manager, NotificationScheduler sessionTracker, NotificationAnalyticsManager notificationAnalyticsEventSender, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher) {
        // A missing code reads as -1, which matches no case and is only logged.
        int requestCode = intent.getIntExtra("intent_key_request_code", -1);
        switch (requestCode) {
            case 4000: {
                handleRefreshEvent(intent, engagementManager, scheduledNotificationRefresher, sessionTracker);
                break;
            }
            case AlarmScheduler.TIMEOUT_REQUEST_CODE: {
                handleTimeoutEvent(engagementManager, sessionTracker, notificationAnalyticsEventSender);
                break;
            }
            case 3600: {
                handleImageEvent(intent, sessionTracker, notificationAnalyticsEventSender);
                break;
            }
            case 2100:
            case 2200: {
                handleDefaultEvent(intent, engagementManager, scheduledNotificationRefresher, notificationAnalyticsEventSender, sessionTracker);
                break;
            }
            case 6100:
            case 6200: {
                handleUnlockEvent(context, intent, manager, engagementManager, scheduledNotificationRefresher);
                break;
            }
            case 3100:
            case 3200: {
                handleCarouselEvent(intent, engagementManager, scheduledNotificationRefresher, notificationAnalyticsEventSender, sessionTracker);
                break;
            }
            case 5000: {
                handleClickEvent(context, intent, false, engagementManager, scheduledNotificationRefresher, notificationAnalyticsEventSender, sessionTracker, manager);
                break;
            }
            // These nine codes set isCarouselBasedOnReadMore to true, which lets the click open
            // through the unlock activity when the screen is on; code 5000 always starts the
            // activity directly.
            case 5100:
            case 5101:
            case 5102:
            case 5200:
            case 5201:
            case 5202:
            case 5203:
            case 5204:
            case 5205: {
                handleClickEvent(context, intent, true, engagementManager, scheduledNotificationRefresher, notificationAnalyticsEventSender, sessionTracker, manager);
                break;
            }
            default: {
                Logger.logError(TAG, "handleIntentInternal: Illegal request code: " + requestCode);
            }
        }
    }

    /**
     * Steps run in a fixed order: throttle, connectivity check, interaction record, placement
     * update, activity launch, tap analytics, then dismiss or load. The timestamp is stamped only
     * at the very end, so a click rejected while offline does not start the 3000 ms window.
     * Example: a click handled at t=10000 blocks one at 12000 (12000 < 13000), while one at 13000
     * passes.
     */
    private static void handleClickEvent(final Context context, Intent intent, boolean isCarouselBasedOnReadMore, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher, NotificationAnalyticsManager notificationAnalyticsEventSender, NotificationScheduler sessionTracker, ScheduledNotificationManager manager) {
        Intent braodcastIntent = null;
        // Ignore clicks within 3 seconds of the previous one
        if (System.currentTimeMillis() < lastClickTimestamp + 3000) {
            return;
        }

        // Show a message instead of opening content while offline
        if (!PlusUtils.isNetworkConnected(context)) {
            Toast.makeText(context, manager.getLocalizationStrings().getConnectionErrorText(), Toast.LENGTH_LONG).show();
            return;
        }

        engagementManager.onUserInteraction();
        ArrayList<TBPlacement> placementsList = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        // The presenter receives the intent's placement list before launch, so later refreshes use
        // the list of the notification that was tapped.
        scheduledNotificationRefresher.setPlacements(placementsList);

        braodcastIntent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP and
        // SINGLE_TOP bring an existing instance forward instead of stacking a new one.
        braodcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TBPlacement placement = intent.getParcelableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT");
        braodcastIntent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT", placement);
        // The clicked item is always reported as index 0.
        braodcastIntent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX", 0);
        braodcastIntent.putExtra("notification_type", "Scheduled");
        // Limits action resolution to this app's own package, so only its own activities can
        // receive the click.
        braodcastIntent.setPackage(context.getPackageName());
        boolean isHotItem = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM",false);
        // ActivityNotFoundException is caught here so that tap analytics, the dismiss-or-load step
        // and the timestamp update still run when nothing in the package handles the action.
        try {
            hideSystemDialogs(context);
            // With the screen off, even carousel read-more clicks fall back to the direct start in
            // the else branch.
            if (isCarouselBasedOnReadMore && TBDeviceInfoUtil.isScreenOn(context)) {
                TaboolaUnlockActivity.launchWithIntent(context, braodcastIntent);
            } else {
                context.startActivity(braodcastIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }

        String collapsedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        boolean isReadMore = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE",false);
        boolean isUserSubscription = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION",false);
        String hotCategoryType = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY ");
        String notificationPlacementName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME");
        String readMoreRandomCounter = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER");

        String isReadMoreLog = "isReadMore: " + isReadMore;

        notificationAnalyticsEventSender.sendTapEvent(placement, false, collapsedLayoutName,
                expandedLayoutName, isHotItem, readMoreRandomCounter, hotCategoryType, notificationPlacementName,isUserSubscription);

        // Read-more clicks dismiss the notification through the session tracker; other clicks load
        // content for the tapped placement.
        if (isReadMore) {
            manager.getSessionTracker().dismissNotification();
        } else {
            sessionTracker.loadContentForPlacement(placement);
        }

        lastClickTimestamp = System.currentTimeMillis();
    }

    /**
     * Pages forward. Example: a page change at t=1000 blocks one at 1400, while one at 1500 passes
     * because it is not below 1500. true is passed to loadNextPage here, whereas the timed path
     * passes false. The timestamp is stamped after loading, and only when the guard passed.
     */
    private static void handleCarouselEvent(Intent intent, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher, NotificationAnalyticsManager notificationAnalyticsEventSender, NotificationScheduler sessionTracker) {
        if (System.currentTimeMillis() < lastRefreshTimestamp + 500) { // maximum refresh rate of 1 per 500ms
            return;
        }

        engagementManager.onUserInteraction();

        ArrayList<TBPlacement> placementsList = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        scheduledNotificationRefresher.setPlacements(placementsList);

        boolean isHotItem = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        String collapsedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        notificationAnalyticsEventSender.sendNextItemEvent(placementsList, collapsedLayoutName, expandedLayoutName, isHotItem);

        sessionTracker.loadNextPage(true);

        lastRefreshTimestamp = System.currentTimeMillis();
    }

    /**
     * Mirrors handleCarouselEvent but pages backward and sends the previous-item event; both share
     * the same 500 ms timestamp, so alternating directions are throttled together.
     */
    private static void handleDefaultEvent(Intent intent, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher, NotificationAnalyticsManager notificationAnalyticsEventSender, NotificationScheduler sessionTracker) {
        if (System.currentTimeMillis() < lastRefreshTimestamp + 500) { // maximum refresh rate of 1 per 500ms
            return;
        }

        engagementManager.onUserInteraction();

        ArrayList<TBPlacement> placementsList = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        scheduledNotificationRefresher.setPlacements(placementsList);

        boolean isHotItem = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        String collapsedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        notificationAnalyticsEventSender.sendPrevItemEvent(placementsList, collapsedLayoutName, expandedLayoutName, isHotItem);

        sessionTracker.loadPreviousPage();

        lastRefreshTimestamp = System.currentTimeMillis();
    }

    /**
     * Unlike handleClickEvent, connectivity is checked before the throttle, and no timestamp is
     * written here. With the screen on, the unlock activity is launched; with it off, a popup
     * opens instead.
     */
    private static void handleUnlockEvent(Context context, Intent intent, ScheduledNotificationManager manager, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher) {
        if (!PlusUtils.isNetworkConnected(context)) {
            Toast.makeText(context, manager.getLocalizationStrings().getConnectionErrorText(), Toast.LENGTH_LONG).show();
            return;
        }
        // Ignore events within 3 seconds of the previous click
        if (System.currentTimeMillis() < lastClickTimestamp + 3000) {
            return;
        }

        engagementManager.onUserInteraction();
        ArrayList<TBPlacement> placementsList = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        scheduledNotificationRefresher.setPlacements(placementsList);

        hideSystemDialogs(context);
        if (TBDeviceInfoUtil.isScreenOn(context)) {
            TaboolaUnlockActivity.launch(context);
        } else {
            BrowserUtils.openPopup(context);
        }

    }

    /**
     * The interval is read from config on each call. Example: with an interval of 10000 and a
     * manual page change at t=100000, a timeout at 105000 returns early, while one at 110000
     * advances. No user interaction is recorded and no timestamp is written, so consecutive
     * timeouts are not throttled here.
     */
    private static void handleTimeoutEvent(EngagementManager engagementManager, NotificationScheduler sessionTracker, NotificationAnalyticsManager notificationAnalyticsEventSender) {
        long autoRefreshInterval = engagementManager.getConfig().getAutoRefreshSettings().getInterval();
        if (System.currentTimeMillis() < lastRefreshTimestamp + autoRefreshInterval) {
            return;
        }

        sessionTracker.loadNextPage(false);
        notificationAnalyticsEventSender.sendAutoNextItemEvent();
    }

    private static void handleImageEvent(Intent intent, NotificationScheduler sessionTracker, NotificationAnalyticsManager notificationAnalyticsEventSender) {
        // The image URI extra is read as a placement id and passed on as one.
        String placementId = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI");
        boolean isReadMore = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE",false);
        Throwable intentThrowable = (Throwable) intent.getSerializableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION");
        // Reload is skipped when the id is empty, equals the text "null", or belongs to a
        // read-more notification. The failure event below is sent in every case.
        if (!TextUtils.isEmpty(placementId) && !placementId.equals("null") && !isReadMore) {
            sessionTracker.loadContentForPlacementId(placementId);
        }
        // A reason label is attached only for read-more notifications; otherwise null is passed.
        notificationAnalyticsEventSender.sendImageLoadFailed(placementId, intentThrowable, isReadMore ? "Read more notification type":null);
    }

    /**
     * Runs without any throttle. It records a refresh rather than a user interaction, sends no
     * analytics, and forwards every extra unchanged to showNotification.
     */
    private static void handleRefreshEvent(Intent intent, EngagementManager engagementManager, NotificationPresenter scheduledNotificationRefresher, NotificationScheduler sessionTracker) {
        engagementManager.onNotificationRefresh();

        ArrayList<TBPlacement> placementsList = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        scheduledNotificationRefresher.setPlacements(placementsList);

        boolean isHotItem = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        boolean isUserSubscription = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_USER_SUBSCRIPTION", false);
        String hotCategoryType = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_NOTIFICATION_CATEGORY ");
        String notificationPlacementName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_NOTIFICATION_PLACEMENT_NAME");
        String readMoreRandomCounter = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER");
        String collapsedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayoutName = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");

        sessionTracker.showNotification(placementsList, collapsedLayoutName, expandedLayoutName, hotCategoryType,notificationPlacementName, isUserSubscription, isHotItem, readMoreRandomCounter);
    }

}
