/*
 * Wraps the SDK plus's asynchronous manager lookup so callers get a typed
 * ScheduledNotificationManager or an error. getManagerAsync narrows the generic
 * FeatureCallbackWithExtras result. The enable and disable shortcuts go through it and call the
 * manager only after the lookup succeeds; when the lookup fails they do nothing.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.FeatureCallbackWithExtras;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.PushConfigCallback;

/**
 * Gets the scheduled notifications manager from the SDK plus once it is initialised.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationsHelper {

    public static void getManagerAsync(@NonNull final ScheduledNotificationManager.ManagerCallback callback) {
        ManagerAsyncHelper.getScheduledNotificationManagerAsync(new PushConfigCallback() {
            @Override
            public void onSuccess(FeatureCallbackWithExtras manager) {
                // The lookup can succeed with a manager of another type or with null; instanceof
                // is false for both, so either becomes an error rather than a ClassCastException.
                if (manager instanceof ScheduledNotificationManager) {
                    callback.onReady((ScheduledNotificationManager) manager);
                } else {
                    callback.onError(new IllegalStateException("scheduled notifications manager is not available"));
                }
            }

            @Override
            public void onError(Throwable error) {
                // Lookup failures pass through unchanged, so callers see one onError path for both
                // kinds of failure.
                callback.onError(error);
            }
        });
    }

    /** Cancels the scheduled notifications (refresh and posted one) once the manager is ready. */
    public static void disableNotifications() {
        // The call returns before the manager is ready; the disable happens later in onReady, or
        // never if the lookup fails.
        getManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onReady(ScheduledNotificationManager manager) {
                manager.disableNotifications();
            }

            @Override
            public void onError(Throwable throwable) {
                // no manager: nothing is scheduled
            }
        });
    }

    /** Turns the scheduled notifications on again once the manager is ready. */
    public static void enableNotifications() {
        getManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
            @Override
            public void onReady(ScheduledNotificationManager manager) {
                manager.enableNotifications();
            }

            @Override
            public void onError(Throwable throwable) {
                // no manager: nothing to schedule
            }
        });
    }
}
