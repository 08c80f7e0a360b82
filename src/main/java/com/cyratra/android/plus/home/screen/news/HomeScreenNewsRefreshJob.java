/*
 * A periodic JobScheduler service that checks whether a home-screen news trigger is due. Static
 * helpers schedule, cancel and look up the single job by its fixed id. onStartJob waits for an
 * initialized manager, then refreshIfDue asks the manager to trigger when the refresh interval,
 * the render gap and the daily cap all allow it.
 */
package com.cyratra.android.plus.home.screen.news;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.PlusUtils;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeScreenNewsRefreshJob extends JobService {

    private static final String tag = HomeScreenNewsRefreshJob.class.getSimpleName();
    /**
     * One id for every schedule, cancel and lookup; scheduling again with it replaces the pending
     * job.
     */
    private static final int JOB_ID = 12558913;


    static void cancelScheduledJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
        }
    }

    @SuppressLint("JobSchedulerService")
    static void scheduleRefresh(@NonNull Context context, long refreshIntervalMs) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(context, HomeScreenNewsRefreshJob.class);
        // The interval is stored before clamping, so init compares the config value, not the one
        // given to JobScheduler.
        HomeScreenNewsPrefs.saveRefreshedTimestamp(context, refreshIntervalMs);

        // Keeps the period above the platform's 15-minute minimum: 600000 and 900000 both become
        // 900001, while 1800000 is kept.
        refreshIntervalMs = refreshIntervalMs > 15 * 60 * 1000L ? refreshIntervalMs : 15 * 60 * 1000 + 1;

        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName);
        builder.setPeriodic(refreshIntervalMs);
        // Persisting across reboots requires the RECEIVE_BOOT_COMPLETED permission, or schedule
        // throws.
        builder.setPersisted(true);

        jobScheduler.schedule(builder.build());
    }

    static void rescheduleRefresh(Context appContext, long refreshIntervalMs) {
        // Cancels first, then schedules, so the period restarts from now.
        cancelScheduledJob(appContext);
        scheduleRefresh(appContext, refreshIntervalMs);
    }

    static boolean isJobScheduled(@NonNull Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
            for (JobInfo job : jobs) {
                if (job.getId() == JOB_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (!PlusUtils.isNetworkConnected(getApplicationContext())) {
            return false;
        }
        HomeScreenNewsHelper.runWhenInitialized(new HomeScreenNews.Callback2() {
            @Override
            public void onReady(HomeScreenNews homeScreenNews) {
                HomeScreenNewsConfig config = homeScreenNews.getHomeScreenNewsConfig();
                refreshIfDue(config);
                jobFinished(params, false);
            }

            @Override
            public void onError(Throwable throwable) {
                jobFinished(params, false);
            }
        });

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }


    private void refreshIfDue(HomeScreenNewsConfig config) {
        HomeScreenNewsLocalStorage localStorage = new HomeScreenNewsLocalStorage(getApplicationContext());

        // Passes at once after an enable request stored 0, since now minus 0 exceeds any interval.
        boolean refreshIntervalPassed = HomeScreenNewsManager.didRefreshIntervalPass(getApplicationContext(), config.getRefreshIntervalMs());
        boolean minIntervalBetweenRenderPassed = PlusUtils.isTimeoutExceeded(localStorage.getLastRunTime(), config.getMinIntervalBetweenRenderMs(), System.currentTimeMillis());
        boolean limitCountPerDayNotReachedYet = !PlusUtils.isValueReached(config.getMaxTriggerCountPerDay(), localStorage.getRunningCountToday());

        // All three must hold; the trigger's result is not used here, because a run with the
        // screen off arms its own retry alarm.
        if (refreshIntervalPassed && minIntervalBetweenRenderPassed && limitCountPerDayNotReachedYet) {
            HomeScreenNewsManager.triggerHsnIfNeeded(getApplicationContext(), config);
        }
    }
}
