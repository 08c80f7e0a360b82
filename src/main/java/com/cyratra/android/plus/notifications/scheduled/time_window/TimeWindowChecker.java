package com.cyratra.android.plus.notifications.scheduled.time_window;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Calendar;
import java.util.List;

public class TimeWindowChecker {

    /**
     * Checks the current time against the time windows in the list parameter.
     * @param allowedTimeWindows the list of {@link AllowedTimeWindows} to check the current time against.
     * @return false if the list is empty, a window has equal start and end, or the current time is within a window.
     */
    public static boolean isAllowedNow(@NonNull List<AllowedTimeWindows> allowedTimeWindows) {
        // Checks against the wall clock; tests can call isAllowedAt with a fixed time instead.
        return isAllowedAt(allowedTimeWindows, System.currentTimeMillis());
    }

    /**
     * Not allowed if the list is empty.
     * Not allowed if a window's startTime is the same as its endTime.
     * Not allowed if currentTime is between a window's startTime and endTime.
     * @param timeWindows list of allowed timeWindows
     * @param currentTime current time
     * @return false if currentTime is within the timeWindows or the list is empty, true otherwise
     */
    public static boolean isAllowedAt(@NonNull @Size(min = 0) List<AllowedTimeWindows> timeWindows, long currentTime) {
        // An empty list means nothing is allowed, not everything.
        if(timeWindows.isEmpty())
            return false;

        for (final AllowedTimeWindows item : timeWindows) {
            // The strings are compared as text, so "0" and "00" count as different even though
            // they parse to the same value.
            if (item.getStartHour().equals(item.getEndHour()) && item.getStartMin().equals(item.getEndMin()))
                return false;
            // Calendar.getInstance starts from the real current date in the default time zone,
            // whatever currentTime is, so the window is always placed on today's date.
            final Calendar setTimeWindowMin = Calendar.getInstance();
            final Calendar setTimeWindowMax = Calendar.getInstance();
            // Only hour and minute are set; seconds and milliseconds keep their current values, so
            // each bound can shift by up to a minute.
            setTimeWindowMin.set(Calendar.HOUR_OF_DAY, Integer.parseInt(item.getStartHour()));
            setTimeWindowMin.set(Calendar.MINUTE, Integer.parseInt(item.getStartMin()));
            setTimeWindowMax.set(Calendar.HOUR_OF_DAY, Integer.parseInt(item.getEndHour()));
            setTimeWindowMax.set(Calendar.MINUTE, Integer.parseInt(item.getEndMin()));
            // Both bounds are strict, and a window whose end is earlier than its start, for
            // example 22:00 to 06:00, wraps past midnight.
            if (setTimeWindowMax.getTimeInMillis() >= setTimeWindowMin.getTimeInMillis()
                    ? currentTime > setTimeWindowMin.getTimeInMillis() && currentTime < setTimeWindowMax.getTimeInMillis()
                    : currentTime > setTimeWindowMin.getTimeInMillis() || currentTime < setTimeWindowMax.getTimeInMillis())
                return false;
        }
        // Reached only if no window is degenerate and none contains currentTime.
        return true;
    }
}
