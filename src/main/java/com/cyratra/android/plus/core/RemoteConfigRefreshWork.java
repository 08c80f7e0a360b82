/*
 * Runs periodic remote config refresh through WorkManager under one unique work name.
 * scheduleRefreshWork clamps the interval, stores it in CoreLocalStorage and enqueues the periodic
 * request. rescheduleIfNeeded compares the requested interval with the stored one, then cancels
 * and schedules again when shouldReschedule says so. Each run begins in startWork, which hands a
 * completer to WorkResolver so that the SDK init and config update callbacks can finish the run
 * asynchronously.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cyratra.android.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RemoteConfigRefreshWork extends ListenableWorker {

    static final String LOG_TAG = RemoteConfigRefreshWork.class.getSimpleName();
    static final String WORK_NAME = "TBRemoteConfigRefreshWork";
    private static final String EXTRA_REFRESH_INTERVAL = "com.cyratra.android.plus.core.remote_config.extras.refreshIntervalMs";
    // lower bound for the scheduled refresh interval (15 minutes)
    private static final long MIN_REFRESH_INTERVAL_MS = 900000L;

    public RemoteConfigRefreshWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * WorkManager errors, such as it not being initialized, are logged and swallowed, so callers
     * never see them.
     */
    public static void cancelRefreshWork(@NonNull Context context) {
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            if (workManager != null) {
                workManager.cancelUniqueWork(WORK_NAME);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage());
        }
    }

    public static void rescheduleIfNeeded(@NonNull Context context,
                                          @NonNull CoreLocalStorage coreLocalStorage,
                                          long newRefreshIntervalMs) {
        // The stored value is the clamped one, so a request below the minimum never matches it:
        // asking for 600,000 ms stores 900,000, and the next call with 600,000 reschedules again.
        long oldRefreshInterval = coreLocalStorage.getRefreshIntervalMs();

        if (shouldReschedule(context, newRefreshIntervalMs, oldRefreshInterval)) {
            cancelRefreshWork(context);
            scheduleRefreshWork(context, coreLocalStorage, newRefreshIntervalMs);
        }
    }

    public static void scheduleRefreshWork(@NonNull Context context, @NonNull CoreLocalStorage coreLocalStorage,
                                           long newRefreshIntervalMs) {
        try {

            WorkManager workManager = WorkManager.getInstance(context);
            if (workManager != null) {
                Data.Builder inputDataBuilder = new Data.Builder();
                // The input data keeps the requested value from before clamping.
                inputDataBuilder.putLong(EXTRA_REFRESH_INTERVAL, newRefreshIntervalMs);

                // Clamps to the 15 minute floor: 60,000 and -1 both become 900,000 ms, while
                // larger values pass through unchanged.
                long newRefreshInterval = Math.max(MIN_REFRESH_INTERVAL_MS, newRefreshIntervalMs);
                coreLocalStorage.setRefreshIntervalMs(newRefreshInterval);
                PeriodicWorkRequest refreshConfigWorkRequest = new PeriodicWorkRequest.Builder(
                        RemoteConfigRefreshWork.class,
                        newRefreshInterval,
                        TimeUnit.MILLISECONDS)
                        .addTag(WORK_NAME)
                        .setInputData(inputDataBuilder.build())
                        .build();

                // REPLACE cancels any existing periodic work of this name and enqueues the new
                // request.
                workManager.enqueueUniquePeriodicWork(
                        RemoteConfigRefreshWork.WORK_NAME,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        refreshConfigWorkRequest);
            } else {
                Logger.e(LOG_TAG, "cannot schedule periodic config refresh, work manager is null");
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Rescheduling is needed when no work is registered, when the last registered work failed or was cancelled,
     * or when the new interval is -1 or differs from the current one.
     */
    private static boolean shouldReschedule(@NonNull Context context, long newIntervalMs, long currentIntervalMs) {

        boolean isNeeded = false;
        try {
            ListenableFuture<List<WorkInfo>> listenableFuture = WorkManager.getInstance(context)
                    .getWorkInfosByTag(WORK_NAME);

            // get() blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> workInfoList = listenableFuture.get();
            if (workInfoList.isEmpty()) {
                isNeeded = true;
            } else {
                for (WorkInfo workInfo : workInfoList) {
                    WorkInfo.State state = workInfo.getState();
                    // Each pass overwrites isNeeded, so only the state of the last WorkInfo in the
                    // list decides.
                    isNeeded = state == WorkInfo.State.FAILED || state == WorkInfo.State.CANCELLED;
                }
            }

            // -1 always forces rescheduling, whatever interval is stored.
            if (newIntervalMs == -1 || newIntervalMs != currentIntervalMs) {
                isNeeded = true;
            }

            return isNeeded;
        } catch (Exception e) {
            // If getInstance or get() throws, the method returns false and never reaches the
            // interval check.
            Logger.e(LOG_TAG, e.getMessage());
        }

        return isNeeded;
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The returned future completes only when a callback in the SdkInitCallback and
        // ConfigRefreshCallback chain sets a result.
        return CallbackToFutureAdapter.getFuture(new WorkResolver(this));
    }
}
