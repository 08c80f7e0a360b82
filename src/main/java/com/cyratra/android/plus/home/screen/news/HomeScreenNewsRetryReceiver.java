/*
 * Handles the one-minute retry alarm that is armed when a trigger finds the screen off. It checks
 * the request-code extra, then, with network, waits for an initialized manager. It retries the
 * trigger under the render gap and the daily cap, without the refresh-interval check that the
 * periodic job applies.
 */
package com.cyratra.android.plus.home.screen.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.PlusUtils;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeScreenNewsRetryReceiver extends BroadcastReceiver {

    private static final String tag = HomeScreenNewsRetryReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Bundle bundle = intent.getExtras();
        int requestCode = -1;
        if (bundle != null) {
            requestCode = bundle.getInt("intent_key_request_code", -1);
        }
        // Only intents built by getRetryIntent carry 1000; any other value throws.
        if (requestCode != 1000) {
            throw new IllegalStateException("Illegal request code");
        }
        // Without network the retry simply ends, and no new alarm is armed here.
        if (PlusUtils.isNetworkConnected(context)) {
            HomeScreenNewsHelper.runWhenInitialized(new HomeScreenNews.Callback2() {
                @Override
                public void onReady(HomeScreenNews homeScreenNews) {
                    HomeScreenNewsConfig config = homeScreenNews.getHomeScreenNewsConfig();
                    retryIfNeeded(context.getApplicationContext(), config);
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    private void retryIfNeeded(Context context, HomeScreenNewsConfig config) {
        HomeScreenNewsLocalStorage localStorage = new HomeScreenNewsLocalStorage(context);

        boolean minIntervalBetweenRenderPassed = PlusUtils.isTimeoutExceeded(localStorage.getLastRunTime(), config.getMinIntervalBetweenRenderMs(), System.currentTimeMillis());
        boolean limitCountPerDayNotReachedYet = !PlusUtils.isValueReached(config.getMaxTriggerCountPerDay(), localStorage.getRunningCountToday());

        if (minIntervalBetweenRenderPassed && limitCountPerDayNotReachedYet) {
            // true means the screen was on, so the periodic job restarts with the config interval;
            // false means triggerHsnIfNeeded already armed another one-minute alarm.
            boolean isTriggered = HomeScreenNewsManager.triggerHsnIfNeeded(context, config);
            if (isTriggered) {
                HomeScreenNewsRefreshJob.rescheduleRefresh(context, config.getRefreshIntervalMs());
            }
        }
    }
}
