/*
 * Runs a periodic WorkManager job that refreshes scheduled notification content when the
 * eligibility checker says a refresh is due. schedule enqueues it under a unique name, replacing
 * earlier requests, with a period of at least 15 minutes and the requested interval as input data.
 * On each run, startWork loads the manager asynchronously. refreshContent then dismisses the
 * current notification if the cap is zero and renders the queued engagement categories unless a
 * kill switch, disabled flag or rendering restriction blocks it. The work reports success on every
 * path, without waiting for rendering to finish.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationEligibility;
import com.cyratra.android.utils.Logger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Worker for refreshing the notifications content according to the selected time interval.
 * This worker runs only when the Work Manger decides to execute it which means the period is not
 * guaranteed and may vary.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBNotificationRefreshWork extends ListenableWorker {

    private static final String LOG_TAG = TBNotificationRefreshWork.class.getSimpleName();
    private static final String VAR_WORK_ID = "TBNotificationRefreshWork";

    /**
     * WorkManager's default factory builds the worker through this (Context, WorkerParameters)
     * constructor, so its signature must stay as is.
     */
    public TBNotificationRefreshWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedule a new periodic work request for refreshing the notifications content at the given
     * time interval.
     *
     * @param context   required for setting the worker.
     */
    public static void schedule(@NonNull Context context, final long refreshIntervalMs) {
        String TAG = LOG_TAG;
        // Exceptions while scheduling are caught and only logged, so schedule never throws.
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            if (workManager != null) {

                // The extra holds the interval as requested, before clamping. The period below is
                // raised to at least 900000 ms, so a 5-minute request (300000) runs every 15
                // minutes while its extra still reads 300000, and a 1-hour request passes through
                // unchanged.
                Data.Builder params = new Data.Builder().putLong("com.cyratra.android.plus.notification.job.extras.refreshIntervalMs", refreshIntervalMs);

                // scheduled worker will run every interval defined (minimum will be 15 minutes)
                WorkRequest worker = new PeriodicWorkRequest
                        .Builder(TBNotificationRefreshWork.class, Math.max(900000L, refreshIntervalMs), TimeUnit.MILLISECONDS)
                        .addTag(VAR_WORK_ID)
                        .setInputData(params.build())
                        .build();

                // REPLACE means each schedule call cancels any existing request of this name and
                // starts a new period.
                workManager.enqueueUniquePeriodicWork(VAR_WORK_ID, ExistingPeriodicWorkPolicy.REPLACE, (PeriodicWorkRequest) worker);
            } else {
                Logger.error(TAG, "cannot schedule periodic notification refresh, workManager is null");
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The returned future stays pending until one of the manager callbacks sets the completer,
        // so the work keeps running while the manager loads.
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Result> completer) {

                ScheduledNotificationManager.ManagerCallback managerCallback = new ScheduledNotificationManager.ManagerCallback() {
                    @Override
                    public void onReady(ScheduledNotificationManager manager) {
                        String TAG = LOG_TAG;
                        ScheduledNotificationsConfig config = manager.getNotificationsConfig();
                        NotificationEligibility eligibilityManager = manager.getFrequencyChecker();
                        // Whether a refresh is due is decided by the eligibility checker, given
                        // the configured refresh interval; when it is not due, the run ends
                        // without changes.
                        boolean refreshElapsed = eligibilityManager.isRefreshDue(config.getRefreshInterval());
                        if (refreshElapsed) {
                            refreshContent(manager, eligibilityManager);
                        } else {
                            TAG = LOG_TAG;
                        }
                        // Set right after refreshContent returns. Rendering reports through its
                        // own callback, so the result neither waits for it nor reflects its
                        // failure.
                        completer.set(Result.success());
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // A manager load failure also counts as success, so WorkManager does not
                        // retry before the next period.
                        String TAG = LOG_TAG;
                        completer.set(Result.success());
                    }
                };

                ScheduledNotificationsHelper.getManagerAsync(managerCallback);

                return managerCallback;
            }
        });
    }

    /**
     * Cancel any pending notification refresh job with tag VAR_WORK_ID.
     *
     * @param context required for scheduling the work.
     */
    public static void cancelWork(@NonNull Context context) {
        try {
            WorkManager instance = WorkManager.getInstance(context);
            if (instance != null) {
                // Cancels by unique work name; exceptions are only logged.
                instance.cancelUniqueWork(VAR_WORK_ID);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * @param context Required for context.
     * @return True if the last work info is running or enqueued, otherwise false.
     */
    public static boolean isRunning(@NonNull Context context) {
        boolean isRunning = false;
        try {
            WorkManager instance = WorkManager.getInstance(context);
            // get() blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> workInfoList = instance.getWorkInfosByTag(VAR_WORK_ID).get();

            // Each pass overwrites isRunning, so only the last WorkInfo in the list decides:
            // [ENQUEUED, CANCELLED] gives false, and an empty list or a caught exception leaves
            // false.
            for (WorkInfo info : workInfoList) {
                WorkInfo.State state = info.getState();
                isRunning = (state == WorkInfo.State.RUNNING) || (state == WorkInfo.State.ENQUEUED);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
        return isRunning;
    }

    /**
     * Steps run in a fixed order. A zero cap dismisses the shown notification first, even when a
     * later gate blocks rendering. Rendering then needs all three gates clear and a non-empty
     * queue of engagement categories.
     */
    private void refreshContent(final ScheduledNotificationManager manager, NotificationEligibility eligibilityManager) {
        final FrequentCrashBlockConfig crashBlockConfig = manager.getCrashBlockConfig();
        final ScheduledNotificationsConfig config = manager.getNotificationsConfig();
        final ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups preferences = manager.getEngagementManager().getEngagementGroups();

        if (isCapReached(preferences)) {
            manager.getSessionTracker().dismissNotification();
        }

        // All three gates are evaluated every time, even when an earlier one already blocks.
        boolean isBlockedByKillSwitch = KillSwitchChecker.isCrashBlockActive(getApplicationContext(), crashBlockConfig);
        final boolean isBlockedByFeatureFlag = !config.isEnabled();
        boolean isBlockedByRenderingRestrictions = eligibilityManager.isRenderingRestricted(preferences, config);

        if (!isBlockedByKillSwitch && !isBlockedByFeatureFlag && !isBlockedByRenderingRestrictions) {

            ArrayDeque<EngagementState> refreshEvents = manager.getEngagementStore().getNotificationCategoriesNew();

            // A null or empty queue skips rendering with no other effect.
            if (refreshEvents != null && !refreshEvents.isEmpty()) {
                manager.getSessionTracker().loadAndRenderContent(refreshEvents, new RefreshCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        String TAG = LOG_TAG;
                        String errorMsg = "Failed to refresh Notification content with error: " + throwable.getMessage();
                    }

                    @Override
                    public void onComplete() {
                        String TAG = LOG_TAG;
                    }
                });
            }
        } else {
            String TAG = LOG_TAG;
            // In the blocked case the queue is not read and nothing is rendered.
            String logMsg = "onManagerRetrieved: notification rendering is restricted: isBlockedByKillSwitch = [" + isBlockedByKillSwitch + "] isBlockedByFeatureFlag = [" + isBlockedByFeatureFlag + "] isBlockedByRenderingRestrictions = [" + isBlockedByRenderingRestrictions + "]";
        }
    }

    /**
     * True only for a cap of exactly 0. A cap of -1 is treated as unlimited and gives false, and
     * any positive cap, such as 3, also gives false.
     */
    private boolean isCapReached(ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups preferences) {
        // -1 means there is no notification cap
        int unlimited = -1;
        long notificationCap = preferences.getNotificationCap();
        boolean isZeroMaxNotification = notificationCap == 0;
        boolean hasNoLimit = notificationCap == unlimited;
        return !hasNoLimit && isZeroMaxNotification;
    }
}
