package com.cyratra.android.plus.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.NotificationManagerCompat;

import com.cyratra.android.plus.notifications.scheduled.time_window.AllowedTimeWindows;

import java.util.Calendar;
import java.util.List;

public class PlusUtils {
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // returns true when notifications are blocked for the app or for the given channel
    public static boolean areNotificationsBlockedForChannel(@NonNull Context context, @NonNull String channelId) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        //notifications for the application are disabled
        if (!managerCompat.areNotificationsEnabled()) {
            return true;
        }

        if (PlusUtils.isOreoOrLater()) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(nm != null) {
                NotificationChannel notificationChannel = nm.getNotificationChannel(channelId);
                // A channel that was never created counts as blocked.
                return notificationChannel == null || notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
            }
        }

        return false;
    }

    public static boolean isAllowedNow(@NonNull List<AllowedTimeWindows> allowedTimeWindows) {
        return isAllowedAtTime(allowedTimeWindows, System.currentTimeMillis());
    }

    /**
     * An empty list means not allowed. The windows are times that are blocked: the result is false
     * when now falls strictly inside any window, or when any window has equal start and end.
     */
    public static boolean isAllowedAtTime(@NonNull @Size(min = 0L) List<AllowedTimeWindows> allowedTimeWindows, long timeMillis) {
        if (allowedTimeWindows.isEmpty()) {
            return false;
        }
        // we assume difference between days is not relevant and reaching this code means its still the same day as the time we check.
        boolean isAllowed = true;
        for (AllowedTimeWindows ati : allowedTimeWindows) {
            if (ati.getStartHour().equals(ati.getEndHour()) && ati.getStartMin().equals(ati.getEndMin())) {
                isAllowed = false;
                break;
            }
            // Start and end are set only for hour and minute on today's date, so a window that
            // crosses midnight (for example 22:00 to 06:00) has its end before its start and wraps
            // past midnight.
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ati.getStartHour()));
            startDate.set(Calendar.MINUTE, Integer.parseInt(ati.getStartMin()));
            endDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ati.getEndHour()));
            endDate.set(Calendar.MINUTE, Integer.parseInt(ati.getEndMin()));
            // Both ends are exclusive, and seconds are kept from "now". For example, with a window
            // of 10:00 to 11:00, a check at 10:30 returns false.
            if (endDate.getTimeInMillis() >= startDate.getTimeInMillis()
                    ? timeMillis > startDate.getTimeInMillis() && timeMillis < endDate.getTimeInMillis()
                    : timeMillis > startDate.getTimeInMillis() || timeMillis < endDate.getTimeInMillis()) {
                isAllowed = false;
                break;
            }
        }
        return isAllowed;
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isTimeoutExceeded(long startTime, long timeoutInMillis, long currentTime) {
        // Strictly greater than: a difference equal to the timeout is not exceeded.
        return currentTime - startTime > timeoutInMillis;
    }

    public static boolean isValueReached(int valueToReach, int currentValue) {
        // -1 means no target, so the value is never reached.
        if (valueToReach == -1) {
            return false;
        }
        return (currentValue >= valueToReach);
    }
}
