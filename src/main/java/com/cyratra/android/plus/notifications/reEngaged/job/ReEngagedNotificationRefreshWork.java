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
 * Worker that refreshes the Re-Engaged notification at the interval defined by the Re-Engaged configurations.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ReEngagedNotificationRefreshWork extends ListenableWorker {

    private static final String LOG_TAG = ReEngagedNotificationRefreshWork.class.getSimpleName();

    // unique work id for re-engaged notification refresh
    private static final String VAR_WORK_ID = "TBREngagedNotificationRefreshWork";

    public ReEngagedNotificationRefreshWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedules a new periodic work request for the re-engaged notification refresh.
     *
     * @param context - Required for setting the worker.
     * @param periodMs - Min 12 hours.
     * @param policy - How to handle existing worker: REPLACE or KEEP
     */
    public static void schedule(@NonNull Context context, final long periodMs, ExistingPeriodicWorkPolicy policy) {
        // The period is clamped up to 43200000 ms (12 hours), so a configured 1-hour period still
        // runs every 12 hours; longer periods are kept as given.
        String TAG = LOG_TAG;
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            if (workManager != null) {

                // scheduled worker will run every periodMs (minimum 12 hours)
                WorkRequest worker = new PeriodicWorkRequest.Builder(ReEngagedNotificationRefreshWork.class, Math.max(43200000L, periodMs), TimeUnit.MILLISECONDS)
                        .addTag(VAR_WORK_ID)
                        .build();

                // The unique name plus the caller's policy decides the outcome: KEEP leaves an
                // already enqueued refresh untouched, and REPLACE swaps it for this request.
                workManager.enqueueUniquePeriodicWork(VAR_WORK_ID, policy, (PeriodicWorkRequest) worker);

            } else {
                Logger.error(TAG, "scheduleReEngagedNotificationNotificationWork: cannot schedule re engaged notification work work manager is null");
            }
        } catch (Exception e) {
            // Every scheduling failure is logged and swallowed, so callers never see an exception
            // from scheduling.
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The work result is completed from the manager callback, not on return, so the worker
        // stays active until ReEngagedManager.load reports back.
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Result> completer) {

                listener.ReEngagedListener managerCallback = new listener.ReEngagedListener() {
                    @Override
                    public void onReady(@NonNull listener manager) {
                        String TAG = LOG_TAG;
                        ReEngagedConfig config = manager.getConfig();
                        ReEngagedState state = manager.getState();

                        // Hitting the click cap takes precedence over a due refresh; once the cap
                        // is reached, no refresh happens on this run.
                        boolean capReached = isThresholdReached(state.getClickCount(), config.getClickThreshold());
                        boolean refreshElapsed = PlusUtils.isTimeoutExceeded(state.getLastRefreshTime(), config.getRefreshIntervalMs(), System.currentTimeMillis());

                        if (capReached) {
                            TAG = LOG_TAG;
                            // On the cap, the refresh work is cancelled before the manager handles
                            // the threshold, and the reset work is cancelled right after, so
                            // neither periodic job stays enqueued.
                            ReEngagedNotificationRefreshWork.cancelWork(manager.getContext());
                            manager.handleThresholdReached();
                            ReEngagedNotificationResetWork.cancelWork(manager.getContext());
                        } else if (refreshElapsed) {
                            TAG = LOG_TAG;
                            manager.refreshNotification();
                        } else {
                            TAG = LOG_TAG;
                        }
                        // Every branch ends in success, including "nothing due", so WorkManager
                        // never retries this work.
                        completer.set(Result.success());
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // A failed manager load also reports success, so the next attempt is
                        // simply the next period rather than a retry.
                        Logger.warn(LOG_TAG, "onStartJob: jailed to update notification: onManagerRetrieveFailed: ", exception);
                        // return worker success state
                        completer.set(Result.success());
                    }
                };

                ReEngagedManager.load(managerCallback);

                // The returned object serves only as a debug label for the future.
                return managerCallback;
            }
        });
    }

    /**
     * Cancels any pending job for Re-engaged with tag {@value #VAR_WORK_ID}.
     *
     * @param context - Required for scheduling the work.
     */
    public static void cancelWork(@NonNull Context context) {
        try {
            WorkManager instance = WorkManager.getInstance(context);
            if (instance != null) {
                instance.cancelUniqueWork(VAR_WORK_ID);
            }

        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * @param context - Required for context.
     * @return - True if the last re-engaged work info is running or enqueued, otherwise false.
     */
    public static boolean isRunning(@NonNull Context context) {
        // Without any work infos, or after an exception, this stays false.
        boolean isRunning = false;
        try {
            WorkManager instance = WorkManager.getInstance(context);
            List<WorkInfo> workInfoList = instance.getWorkInfosByTag(VAR_WORK_ID).get();

            for (WorkInfo info : workInfoList) {
                WorkInfo.State state = info.getState();
                // Only the last work info in the list decides the result, because each iteration
                // overwrites the value.
                isRunning = (state == WorkInfo.State.RUNNING) || (state == WorkInfo.State.ENQUEUED);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
        return isRunning;
    }

    /**
     * Checks whether the click count has reached the threshold.
     * A threshold of -1 means the threshold can never be reached.
     * @return - True when the threshold has been reached.
     */
    private boolean isThresholdReached(int clickCount, int threshold) {
        //-1 threshold means we are in "never reach threshold" mode
        if (threshold == -1) {
            return false;
        }

        // With a threshold of 0, any click count of 0 or more counts as reached.
        return clickCount >= threshold;
    }

}
