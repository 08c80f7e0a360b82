/*
 * Wraps the home screen widget refresh in one named periodic WorkManager job. scheduleRefresh
 * enqueues or updates it, cancelWork drops it, and hasActiveWork reports whether it is pending or
 * running, while doWork only asks the widget to update. All three static helpers use the same
 * unique name and turn any exception into a log line, so callers never see a failure.
 */
package com.cyratra.android.plus.home.screen.widget.job;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyratra.android.plus.home.screen.widget.TBHomeScreenWidget;
import com.cyratra.android.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Periodic work that asks the home screen widget to update, which reloads its list.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetRefreshWork extends Worker {

    private static final String LOG_TAG = WidgetRefreshWork.class.getSimpleName();

    // unique work id for the widget refresh
    private static final String VAR_WORK_ID = "TBWidgetRefreshWork";

    public WidgetRefreshWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The work does no loading itself, and it always reports success, so WorkManager has
        // nothing to retry.
        TBHomeScreenWidget.requestWidgetUpdate(getApplicationContext());
        return Result.success();
    }

    /**
     * Schedules the periodic refresh (at least every 15 minutes). The widget calls this on each
     * update, also from the update this work requests, so an enqueued refresh is updated in place
     * rather than replaced, which would cancel a running one.
     */
    public static void scheduleRefresh(@NonNull Context context, long periodMs) {
        try {
            // The period is clamped up: 60000 ms becomes MIN_PERIODIC_INTERVAL_MILLIS (15
            // minutes), while 3600000 ms stays one hour.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WidgetRefreshWork.class,
                    Math.max(PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, periodMs), TimeUnit.MILLISECONDS)
                    .addTag(VAR_WORK_ID)
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(VAR_WORK_ID, ExistingPeriodicWorkPolicy.UPDATE, request);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    public static void cancelWork(@NonNull Context context) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(VAR_WORK_ID);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    /**
     * @return true if a widget refresh is enqueued or running.
     */
    public static boolean hasActiveWork(@NonNull Context context) {
        try {
            // get() blocks the calling thread until WorkManager has answered the query.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(VAR_WORK_ID).get();
            for (WorkInfo info : infos) {
                if (info.getState() == WorkInfo.State.ENQUEUED || info.getState() == WorkInfo.State.RUNNING) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }
        // Also reached when the query threw, so a failure reads as no active work.
        return false;
    }
}
