/*
 * Runs the home-screen news feature. A lazily created singleton parses the remote config in init,
 * keeps the periodic refresh job in step with the config and the user's opt-in, and records
 * openings for the daily cap. The job and the one-minute retry alarm call the static
 * triggerHsnIfNeeded. It broadcasts an in-app request to open news, or arms the retry alarm when
 * the screen is off. setApplicationContext must run before init, and init before any trigger,
 * because the storage and the static analytics object are created there.
 */
package com.cyratra.android.plus.home.screen.news;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.home.screen.news.config.HomeScreenNewsConfigParser;
import com.cyratra.android.utils.Logger;

import java.util.List;

@Keep
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeScreenNewsManager extends HomeScreenNews {

    /**
     * Static so the static trigger and retry helpers can share it; set only through
     * setApplicationContext.
     */
    private static Context appContext;
    private static HomeScreenNewsManager singleton;
    private static final String TAG = HomeScreenNewsManager.class.getSimpleName();
    /**
     * Extra importance value compared alongside the platform constants when deciding whether the
     * app is in front.
     */
    private static final int IMPORTANCE_TOP_SLEEPING_28 = 0x00000145;
    /**
     * One-shot retry delay used while the screen is off: 60000 ms.
     */
    private static final long RETRY_INTERVAL_MS = 1 * 60 * 1000L; //every 1 minute
    /**
     * Used when the user enables the feature without network or config: 900000 ms.
     */
    private static final long DEFAULT_INVITATION_REFRESH_INTERVAL_MS = 15 * 60 * 1000L; //every 15 minutes
    /**
     * Broadcast action and extra keys that the host app receives.
     */
    public static final String TB_HOME_SCREEN = "com.cyratra.android.plus.home.screen.news.OPEN_HOME_SCREEN";
    public static final String HOME_SCREEN_URL_TO_OPEN = "home_screen_url_to_open";
    public static final String HOME_SCREEN_PLACEMENT_TO_OPEN = "home_screen_placement_to_open";


    private HomeScreenNewsLocalStorage homeScreenNewsLocalStorage;
    private HomeScreenNewsConfig homeScreenNewsConfig;
    /**
     * Set true only in init, after a non-null config with the feature enabled; gates isInitialized
     * and the user-facing setters.
     */
    private boolean isHSNInitialized = false;
    /**
     * Static because sendHomeScreenBroadcast is static; null until init runs.
     */
    private static HomeScreenNewsAnalytics homeScreenNewsAnalyticsManager;


    @NonNull
    public static HomeScreenNewsManager getInstance() {
        if (singleton == null) {
            synchronized (HomeScreenNewsManager.class) {
                if (singleton == null) {
                    singleton = new HomeScreenNewsManager();
                }
            }
        }
        return singleton;
    }



    /**
     * init builds the local storage from this context, so this must be called first.
     */
    public static void setApplicationContext(Context context) {
        appContext = context;
    }

    @Override
    public HomeScreenNewsConfig getHomeScreenNewsConfig() {
        return homeScreenNewsConfig;
    }

    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    @Override
    public boolean isInitialized() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            isHSNInitialized = false;
        }
        return isHSNInitialized;
    }

    @Override
    public void init(SdkPlusCore sdkPlusCore, FeatureCallback2 callBack) {
        homeScreenNewsLocalStorage = new HomeScreenNewsLocalStorage(appContext);
        homeScreenNewsAnalyticsManager = new HomeScreenNewsAnalytics(sdkPlusCore);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        try {
            boolean homeScreenNewsEnabledByUser = homeScreenNewsLocalStorage.isEnabledByUser();
            HomeScreenNewsConfigParser configParser = new HomeScreenNewsConfigParser();
            JsonElement configJson = sdkPlusCore.getSdkPlusConfig().getHomeScreenNewsConfig();
            if (configParser.matches(configJson)) {
                homeScreenNewsConfig = configParser.parseAs(configJson, HomeScreenNewsConfig.class);

                if (homeScreenNewsConfig != null && homeScreenNewsConfig.isHomeScreenFeatureEnabled()) {
                    isHSNInitialized = true;
                    if (homeScreenNewsEnabledByUser) {
                        if (!HomeScreenNewsRefreshJob.isJobScheduled(appContext)) {
                            HomeScreenNewsRefreshJob.scheduleRefresh(appContext, homeScreenNewsConfig.getRefreshIntervalMs());
                        } else {
                            // scheduleRefresh stores the requested interval under this key, so a
                            // mismatch means the interval changed; for example, a stored 900000
                            // against a new 1800000 reschedules the job.
                            long existingRefreshed = HomeScreenNewsPrefs.readRefreshedTimestamp(appContext);
                            if (existingRefreshed != homeScreenNewsConfig.getRefreshIntervalMs()) {
                                HomeScreenNewsRefreshJob.rescheduleRefresh(appContext, homeScreenNewsConfig.getRefreshIntervalMs());
                            }
                        }
                    } else {
                        HomeScreenNewsRefreshJob.cancelScheduledJob(appContext);
                    }
                } else {
                    HomeScreenNewsRefreshJob.cancelScheduledJob(appContext);
                }

                // Reported ready even when the feature is disabled; isInitialized stays false in
                // that case.
                callBack.onFeatureReady(CoreFeature.HOME_SCREEN_NEWS);

            } else {
                String message = "Home screen news config is invalid ";
                callBack.onFeatureFailed(CoreFeature.HOME_SCREEN_NEWS, new Exception(message));
                isHSNInitialized = false;
            }

        } catch (Exception e) {
            String message = "error while parsing home screen news config ";
            Logger.log(TAG, message + e);
            callBack.onFeatureFailed(CoreFeature.HOME_SCREEN_NEWS, new Exception(message, e));
        }
    }

    @Override
    public void rescheduleJobIfNeeded() {
        // Requires a parsed config: call this only after init has set homeScreenNewsConfig.
        if (homeScreenNewsConfig.isHomeScreenFeatureEnabled() && !HomeScreenNewsRefreshJob.isJobScheduled(appContext)) {
            HomeScreenNewsRefreshJob.scheduleRefresh(appContext, homeScreenNewsConfig.getRefreshIntervalMs());
        }
    }

    static void cancelInvitationRetry(Context context) {
        // Cancels the alarm set by retryInvitationFaster; getRetryIntent rebuilds a matching
        // PendingIntent with request code 1000.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pi = getRetryIntent(context);
            alarmManager.cancel(pi);
        }
    }


    static boolean didRefreshIntervalPass(Context context, long refreshIntervalMs) {
        // With 0 stored, any current time passes; with 900000 stored and an interval of 900000, it
        // passes once now is at least 1800000.
        return System.currentTimeMillis() - HomeScreenNewsPrefs.getRefreshedTimestamp(context) >= refreshIntervalMs;
    }

    private static void retryInvitationFaster(Context context) {
        // Arms a single wall-clock alarm one minute ahead, which does not wake a sleeping device;
        // on Marshmallow and later it may also fire during Doze.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + RETRY_INTERVAL_MS, getRetryIntent(context));
            } else {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RETRY_INTERVAL_MS, getRetryIntent(context));
            }
        }
    }

    private static PendingIntent getRetryIntent(Context context) {
        Intent intent = new Intent(context, HomeScreenNewsRetryReceiver.class);
        Bundle bundle = new Bundle();
        // The receiver rejects any broadcast whose extra is not 1000, so this extra and the
        // request code must match HomeScreenNewsRetryReceiver.
        bundle.putInt("intent_key_request_code", 1000);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns true whenever the screen is on, whether or not a broadcast went out; false means the
     * screen was off and a retry alarm was armed instead. The broadcast is sent only when the app
     * is not in front and PlusUtils.isAllowedNow returns false.
     */
    static boolean triggerHsnIfNeeded(@NonNull Context context, @NonNull HomeScreenNewsConfig config) {
        String packageName = config.getPlacementToOpen();
        boolean userInteractive = TBDeviceInfoUtil.isScreenOn(context);

        if (userInteractive) {
            if (!isAppAtTheTop(context)) {
                // Once the screen is on and the app is not in front, any pending retry alarm is
                // cancelled.
                cancelInvitationRetry(context);

                if (!PlusUtils.isAllowedNow(config.getAllowedTimeWindows())) {
                    sendHomeScreenBroadcast(context, config.getUrlToOpen(), packageName);
                }
            }
            return true;
        } else {
            retryInvitationFaster(context);
            return false;
        }
    }

    /**
     * Records the triggered event before sending; homeScreenNewsAnalyticsManager must already have
     * been set by init.
     */
    private static void sendHomeScreenBroadcast(Context context, String urlToOpen, String packageName) {
        Intent intent = new Intent();
        intent.setAction(TB_HOME_SCREEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(HOME_SCREEN_URL_TO_OPEN, urlToOpen);
        intent.putExtra(HOME_SCREEN_PLACEMENT_TO_OPEN, packageName);
        homeScreenNewsAnalyticsManager.trackHomeScreenTriggered();
        context.sendBroadcast(intent);
    }

    /**
     * If the feature is off, cancels the job and the retry alarm. Otherwise, once the render gap
     * has passed and today's cap is not reached, it clears the stored refresh value to 0 and tries
     * to trigger at once. Five seconds later it schedules the job again, which overwrites that 0
     * with the interval.
     */
    private void handleHomeScreenEnabled(HomeScreenNewsConfig config) {
        if (!config.isHomeScreenFeatureEnabled()) {
            HomeScreenNewsRefreshJob.cancelScheduledJob(appContext);
            cancelInvitationRetry(appContext);
            return;
        }

        long lastShown = homeScreenNewsLocalStorage.getLastRunTime();
        long minInterval = config.getMinIntervalBetweenRenderMs();

        boolean timePassed = PlusUtils.isTimeoutExceeded(lastShown, minInterval, System.currentTimeMillis());

        if (!timePassed) {
            return;
        }

        int maxPerDay = config.getMaxTriggerCountPerDay();
        int currentDayCount = homeScreenNewsLocalStorage.getRunningCountToday();

        if (!PlusUtils.isValueReached(maxPerDay, currentDayCount)) {
            HomeScreenNewsPrefs.setRefreshedTimestamp(appContext, 0);
            triggerHsnIfNeeded(appContext, config);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeScreenNewsRefreshJob.scheduleRefresh(appContext, config.getRefreshIntervalMs());
                }
            }, 5000);
        }
    }

    /**
     * Both scans check whether a running process that lists this package has one of the listed
     * importance levels.
     */
    private static boolean isAppAtTheTop(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return isAppAtTheTop28Plus(context);
        } else {
            return isAppAtTheTopBefore28(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    private static boolean isAppAtTheTopBefore28(Context context) {
        boolean top = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            // Keeps scanning after a match; the result only records whether any qualifying process
            // lists this package.
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                        processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE ||
                        processInfo.importance == IMPORTANCE_TOP_SLEEPING_28 ||
                        processInfo.importance == 130) {
                    for (String d : processInfo.pkgList) {
                        if (d.equals(context.getPackageName())) {
                            top = true;
                        }
                    }
                }
            }
        }
        return top;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static boolean isAppAtTheTop28Plus(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Returns at the first qualifying process that lists this package.
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE ||
                    processInfo.importance == IMPORTANCE_TOP_SLEEPING_28 ||
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING) {
                for (String d : processInfo.pkgList) {
                    if (d.equals(context.getPackageName())) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    @Override
    public void reportHomeScreenOpened() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        updateSuccessfulOpenCounter(homeScreenNewsLocalStorage.getLastRunTime());
        homeScreenNewsLocalStorage.setLastRunTime(System.currentTimeMillis());
        homeScreenNewsAnalyticsManager.trackHomeScreenDisplayed();
    }

    /**
     * Example: last run yesterday with a stored count of 3, so the count is reset, 0 is read and 1
     * is stored; last run earlier today with a count of 1, so 2 is stored.
     */
    private void updateSuccessfulOpenCounter(long lastRunTimeStamp) {
        if (!DateUtils.isToday(lastRunTimeStamp)) {
            homeScreenNewsLocalStorage.setRunningCountToday(0);
        }

        int currentCount = homeScreenNewsLocalStorage.getRunningCountToday();
        currentCount++;
        homeScreenNewsLocalStorage.setRunningCountToday(currentCount);
    }

    @Override
    public void setHomeScreenEnabled(boolean isEnabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (isInitialized()) {
            homeScreenNewsLocalStorage.setEnabledByUser(isEnabled);
            if (!isEnabled) {
                HomeScreenNewsRefreshJob.cancelScheduledJob(appContext);
                cancelInvitationRetry(appContext);
            } else if (homeScreenNewsConfig != null && PlusUtils.isNetworkConnected(appContext)) {
                handleHomeScreenEnabled(homeScreenNewsConfig);
            } else if (!HomeScreenNewsRefreshJob.isJobScheduled(appContext)) {
                HomeScreenNewsRefreshJob.scheduleRefresh(appContext, DEFAULT_INVITATION_REFRESH_INTERVAL_MS);
            }
        }
    }

    @Override
    public boolean isHomeScreenEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        if (isInitialized()) {
            return homeScreenNewsLocalStorage.isEnabledByUser();
        }
        return false;
    }


}
