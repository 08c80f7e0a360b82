/*
 * Runs a periodic WorkManager job that clears the Re-Engaged click state once the click count has
 * reached the configured threshold and the reset interval has passed since the last reset.
 * schedule enqueues it under a unique name with a period of at least 30 days, replacing any
 * earlier request. startWork loads the manager, compares the stored state with the config, and may
 * then clear the history, zero the count and stamp both the refresh and reset times. Every
 * outcome, including a manager load error, completes as success. cancelWork and isRunning use the
 * same name as unique work name and tag.
 */
package com.cyratra.android.plus.notifications.reEngaged.job;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cyratra.android.plus.notifications.reEngaged.ReEngagedConfig;
import com.cyratra.android.plus.notifications.reEngaged.ReEngagedManager;
import com.cyratra.android.plus.notifications.reEngaged.ReEngagedState;
import com.cyratra.android.plus.notifications.reEngaged.listener;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A recurring work request that resets the Re-Engaged click state once the click threshold was reached and the reset interval has elapsed.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ReEngagedNotificationResetWork extends ListenableWorker {

    private static final String LOG_TAG = ReEngagedNotificationResetWork.class.getSimpleName();

    // unique work id for re-engaged notification reset
    private static final String VAR_WORK_ID = "TBReEngagedNotificationResetWork";

    /**
     * WorkManager's default factory builds the worker through this (Context, WorkerParameters)
     * constructor, so its signature must stay as is.
     */
    public ReEngagedNotificationResetWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedule a new periodic work request for the Re-Engaged notification reset.
     *
     * @param context   - Required for setting the worker.
     * @param periodMs - Min 30 days.
     */
    public static void schedule(@NonNull Context context, final long periodMs) {
        String TAG = LOG_TAG;
        try {
            // Any exception while getting the instance, building or enqueuing is caught and only
            // logged below, so schedule never throws to its caller.
            WorkManager workManager = WorkManager.getInstance(context);
            if (workManager != null) {

                // scheduled worker will run every periodMs (minimum 30 days)
                WorkRequest worker = new PeriodicWorkRequest.Builder(ReEngagedNotificationResetWork.class, Math.max(2592000000L, periodMs), TimeUnit.MILLISECONDS)
                        .addTag(VAR_WORK_ID)
                        .build();

                // force notification re-engaged reset worker, will cancel any other pending request to start a new one
                workManager.enqueueUniquePeriodicWork(VAR_WORK_ID, ExistingPeriodicWorkPolicy.REPLACE, (PeriodicWorkRequest) worker);

            } else {
                Logger.error(TAG, "cannot schedule periodic config refresh, work manager is null");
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

                listener.ReEngagedListener managerCallback = new listener.ReEngagedListener() {
                    @Override
                    public void onReady(@NonNull listener manager) {
                        String TAG = LOG_TAG;
                        final ReEngagedConfig reEngagedConfig = manager.getConfig();
                        final ReEngagedState reEngagedState = manager.getState();
                        final int clickCount = reEngagedState.getClickCount();
                        final long resetLastCallTime = reEngagedState.getLastResetTime();

                        // Reset is considered only once the click count is at or above the
                        // threshold; with threshold 5, a count of 5 goes on to the time check and
                        // a count of 4 leaves the state untouched.
                        if (clickCount >= reEngagedConfig.getClickThreshold()) {

                            // Read once so the interval check and both stored timestamps use the
                            // same instant.
                            long timeNow = System.currentTimeMillis();
                            if (PlusUtils.isTimeoutExceeded(resetLastCallTime, reEngagedConfig.getResetIntervalMs(), timeNow)) {
                                // Reset click state
                                TAG = LOG_TAG;
                                manager.getClickHistory().clear();

                                reEngagedState.setClickCount(0);
                                // Stamping the refresh time as well restarts the refresh worker's
                                // measurement from this reset, since that worker checks
                                // getLastRefreshTime against its refresh interval.
                                reEngagedState.setLastRefreshTime(timeNow);
                                reEngagedState.setLastResetTime(timeNow);

                                // The manager is notified only after the history and all three
                                // state fields are updated.
                                manager.onStateReset();
                            } else {
                                TAG = LOG_TAG;
                            }
                        } else {
                            TAG = LOG_TAG;
                        }

                        // Both the reset path and the no-op paths report success, so WorkManager
                        // does not retry and the next run comes at the next period.
                        completer.set(Result.success());
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // A failed manager load is logged and still reported as success, leaving
                        // the state untouched until the next period.
                        Logger.error(LOG_TAG, "onManagerRetrieveFailed: " + exception);
                        // return worker success state
                        completer.set(Result.success());
                    }
                };

                ReEngagedManager.load(managerCallback);

                return managerCallback;
            }
        });
    }

    /**
     * Cancel any pending job for re-engaged with tag VAR_WORK_ID.
     *
     * @param context required for scheduling the work.
     */
    public static void cancelWork(@NonNull Context context) {
        try {
            WorkManager instance = WorkManager.getInstance(context);
            if (instance != null) {
                // Cancels by unique work name; exceptions, as in schedule, are only logged.
                instance.cancelUniqueWork(VAR_WORK_ID);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * @param context Required for context.
     * @return True if the last re-engaged work info is running or enqueued, otherwise false.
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
}
