/*
 * Bridges the asynchronous manager lookup to a HomeScreenNews.Callback2; the refresh job and the
 * retry receiver use it before they read the config.
 */
package com.cyratra.android.plus.home.screen.news;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.BaseHomeScreenNewsManager;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.ReEngagementCallback;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeScreenNewsHelper {

    /**
     * onReady fires only for a non-null, initialized manager; otherwise onError is invoked,
     * so callers waiting on one always finish.
     */
    public static void runWhenInitialized(final HomeScreenNews.Callback2 callback) {
        ManagerAsyncHelper.getHomeScreenNewsManagerAsync(new ReEngagementCallback() {
            @Override
            public void onSuccess(BaseHomeScreenNewsManager baseNewsManager) {
                // A manager that init left uninitialized, for example with the feature disabled,
                // is reported as an error, not as ready.
                if (baseNewsManager != null && baseNewsManager.isInitialized()) {
                    // The cast assumes the lookup returns a HomeScreenNews subclass; anything else
                    // throws ClassCastException here.
                    callback.onReady((HomeScreenNews) baseNewsManager);
                } else {
                    callback.onError(new IllegalStateException("HomeScreenNews manager is null or not initialized"));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }
}
