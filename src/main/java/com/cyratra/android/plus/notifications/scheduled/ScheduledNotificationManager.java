/*
 * Abstract view of the scheduled notifications feature used by workers, receivers and activities.
 * It offers getters for the context, configs, engagement, eligibility, analytics, storage,
 * scheduling and presenting parts, plus switches to turn notifications off and on. An instance
 * reaches callers through ManagerCallback.onReady; the subclass decides how the parts are built
 * and shared.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.core.FeatureCallbackWithExtras;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationEligibility;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;

/**
 * The scheduled notifications feature as its worker, receiver and activity reach it: the parts the
 * manager builds when its feature is ready.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class ScheduledNotificationManager extends FeatureCallbackWithExtras {

    /**
     * Told the manager once it is ready, or why it can't be had.
     */
    public interface ManagerCallback {
        void onReady(ScheduledNotificationManager manager);

        void onError(Throwable throwable);
    }

    public abstract Context getContext();

    public abstract EngagementManager getEngagementManager();

    public abstract FrequentCrashBlockConfig getCrashBlockConfig();

    public abstract LocalizationStrings getLocalizationStrings();

    public abstract ScheduledNotificationsConfig getNotificationsConfig();

    public abstract NotificationEligibility getFrequencyChecker();

    /**
     * These getter names differ from their types: getPreferences returns the analytics manager,
     * getEngagementStore the storage, getSessionTracker the scheduler and getNotificationRefresher
     * the presenter.
     */
    public abstract NotificationAnalyticsManager getPreferences();

    public abstract ScheduledNotificationStorage getEngagementStore();

    public abstract NotificationScheduler getSessionTracker();

    public abstract NotificationPresenter getNotificationRefresher();

    public abstract void disableNotifications();

    public abstract void enableNotifications();
}
