package com.cyratra.android.plus.notifications.scheduled.eligibility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.notifications.scheduled.NotificationAnalyticsManager;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStorage;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups;
import com.cyratra.android.plus.notifications.scheduled.time_window.TimeWindowChecker;

import java.util.concurrent.TimeUnit;

/**
 * Decides whether a new notification may be rendered at this moment.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationEligibility {

    private final Context context;

    private final LocalStorage storage;

    private final ScheduledNotificationStorage settings;

    private final NotificationAnalyticsManager state;

    public NotificationEligibility(
            @NonNull Context context,
            @NonNull LocalStorage storage,
            @NonNull ScheduledNotificationStorage settings,
            @NonNull NotificationAnalyticsManager state) {
        this.context = context;
        this.storage = storage;
        this.settings = settings;
        this.state = state;
    }

    /**
     * Returns whether network conditions allow fetching new data.
     *
     * @param sdkConfigFetch whether data should be fetched only over Wifi (used when no stored mode exists)
     */
    private boolean isNetworkAllowed(boolean sdkConfigFetch){
        // A stored Wifi-only setting overrides the value from the engagement config; the config is
        // used only when nothing is stored.
        Boolean defaultMode = settings.getOnlyWifiMode();
        if (defaultMode != null){
            // the stored setting takes precedence
            return !defaultMode || isWifiConnected(); // Wifi only?
        } else {
            return !sdkConfigFetch || isWifiConnected();
        }
    }

    private boolean isWifiConnected(){

        // getActiveNetwork and NetworkCapabilities need API 23, so older devices use the
        // deprecated NetworkInfo path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isWifiConnectedModern();
        } else {
            return isWifiConnectedLegacy();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isWifiConnectedModern(){
        boolean isWifiAvailable = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    String logCapability = "";
                    logCapability = "isWifiConnectionAvailableAfterOreo: " + capabilities.toString();
                }
                if (capabilities != null){
                    // Only the transport is checked, not whether the network has internet access
                    // or is validated.
                    isWifiAvailable = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
        }

        return isWifiAvailable;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isWifiConnectedLegacy(){
        boolean isWifiAvailable = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A missing manager, no active network, or a network that is not connected all count
            // as no Wifi.
            isWifiAvailable = activeNetwork != null
                    && activeNetwork.isConnected()
                    && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifiAvailable;
    }

    /**
     * Returns whether enough time has elapsed since the last data refresh.
     */
    public boolean isRefreshDue(long fetchIntervalMs) {
        long lastFetch = settings.getRefreshedTimestamp();
        return isElapsed(lastFetch, fetchIntervalMs, System.currentTimeMillis());
    }

    /**
     * Returns whether enough time has elapsed since the last rendered notification.
     * The minimum interval is 15 minutes.
     */
    public boolean isRenderDue(long intervalMs) {
        long lastFetch = settings.getLastRenderEventTime();
        // Values below 900000 ms, which is 15 minutes, are raised to 15 minutes, so a config
        // cannot make renders more frequent than that.
        if (intervalMs < 900000L) {
            intervalMs = 900000L;
        }
        return isElapsed(lastFetch, intervalMs, System.currentTimeMillis());
    }

    /**
     * Checks whether notifications are disabled and syncs the cached value.
     */
    public boolean updateSchedulingState(){
        // Disabled state is tracked for the "Scheduled News" channel; it is read before the stored
        // value is overwritten so that a change can be found.
        boolean areNotificationsDisabled = PlusUtils.areNotificationsBlockedForChannel(context, "Scheduled News");
        boolean wasDisabled = storage.isNotificationBlockedBySystem(); //notifications were disabled last time we checked
        // The current state is reported on every call, and the transition events below fire only
        // when it differs from the last stored value.
        state.checkNotifDisabledStatus(areNotificationsDisabled);
        storage.setNotificationBlockedBySystem(areNotificationsDisabled);
        if (areNotificationsDisabled){
            //notifications are disabled
            if (!wasDisabled){
                // a change occurred since last check
                state.sendNotifDisabledBySystem();
                storage.setNotificationBlockedBySystem(true);
            }
            return true;
        } else {
            // notifications enabled
            if (wasDisabled){
                // change occurred since last check
                state.sendNotifEnabledBySystem();
                storage.setNotificationBlockedBySystem(false);
            }
            return false;
        }
    }

    /**
     * Returns true when rendering must be blocked. The checks run in order, and the
     * notifications-disabled check also stores and reports state, so it runs only when the network
     * check passes.
     */
    public boolean isRenderingRestricted(EngagementGroups engagementGroup, ScheduledNotificationsConfig config) {
        // block notifications under the following conditions:
        EngagementGroups.NotificationsConfig elgConfig = engagementGroup.getNotificationsConfig();

        // 1. notification allowed in current network conditions
        if (!isNetworkAllowed(elgConfig.shouldFetchOnlyOverWifi())){
            String LOG = "isNotificationRenderingRestricted: shouldFetchOnlyOverWifi = "
                    + elgConfig.shouldFetchOnlyOverWifi();
            return true;
        }

        // 2. notifications enabled
        if (updateSchedulingState()){
            return true;
        }

        // 3. notification limit not reached
        if (isLimitReached(elgConfig.getMaxNotificationCount(), settings.getMaxNotificationTriggerCountPerDay())) {
            return true;
        }

        // 4. interval since the last notification satisfied
        if (!isElapsed(settings.getLastRunningNotificationTime(), elgConfig.getNotificationIntervalMs(), System.currentTimeMillis())) {
            return true;
        }

        // 5. not in a restricted time window
        if (!TimeWindowChecker.isAllowedNow(elgConfig.getTimeWindows())){
            return true;
        }

        // 6. minimum interval satisfied
        if (!isRenderDue(elgConfig.getRenderIntervalMs())) {
            return true;
        }

        // 7. the configured number of hours has elapsed
        if (!isExpired(config.getInitialDelayHours())) {
            return true;
        }

        return false;
    }

    /**
     * Checks if the given number of hours has passed since the stored initialization time.
     *
     * @param expiredHours number of hours
     * @return true if the hours have passed
     */
    private boolean isExpired(long expiredHours) {
        // Hours are turned into milliseconds, e.g. 2 hours gives 7200000 ms.
        long expiredMs = TimeUnit.MILLISECONDS.convert(expiredHours, TimeUnit.HOURS);
        return System.currentTimeMillis() > expiredMs + storage.getFirstAppStartTime();
    }

    /**
     * Checks if the interval between notifications is sufficient.
     *
     * @param lastTime        timestamp of the last action in ms
     * @param minIntervalTime minimum required interval in ms
     * @param currentTime     current timestamp in ms
     * @return true if currentTime - lastTime is greater than the minimum interval
     */
    public static boolean isElapsed(long lastTime, long minIntervalTime, long currentTime) {
        // The comparison is strict, so a gap exactly equal to the interval does not count. A last
        // time of 0 means any positive interval has passed.
        return currentTime - lastTime > minIntervalTime;
    }

    /**
     * Checks if the notification limit is reached.
     *
     * @param allowedLimitPerDay maximum allowed notifications (sdk config). -1 to allow unlimited.
     * @param currentShowCount   count of notifications shown
     * @return true if limit reached
     */
    public static boolean isLimitReached(int allowedLimitPerDay, int currentShowCount) {
        // A limit of 0 always counts as reached; only -1 means unlimited, and other negative
        // values also count as reached.
        return allowedLimitPerDay == -1 ? false // Unlimited case
                : currentShowCount >= allowedLimitPerDay;
    }
}
