/*
 * Wraps the feature's two timers. Refresh scheduling is handed to TBNotificationRefreshWork, and
 * the timeout is a one-shot AlarmManager broadcast to ScheduledNotificationStateReceiver. The
 * timeout PendingIntent is built the same way for both setting and cancelling, so cancelAlarm
 * matches the alarm that scheduleAlarm set.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.PendingIntentFactory;

/**
 * Schedules the two timers of the feature: the periodic content refresh
 * ({@link TBNotificationRefreshWork}) and the timeout alarm that pages a shown notification on
 * (request code 3500 to {@link ScheduledNotificationStateReceiver}).
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AlarmScheduler {
    /**
     * Used both as the PendingIntent request code and as an intent extra, so the receiving side
     * can read which alarm fired.
     */
    static final int TIMEOUT_REQUEST_CODE = 3500;

    @NonNull
    private final Context context;

    public AlarmScheduler(@NonNull Context context) {
        this.context = context;
    }

    public void scheduleRefreshWork(long refreshIntervalMs) {
        TBNotificationRefreshWork.schedule(context, refreshIntervalMs);
    }

    public boolean isRefreshScheduled() {
        return TBNotificationRefreshWork.isRunning(context);
    }

    /** Cancels the refresh work and the timeout alarm. */
    public void cancelAll() {
        TBNotificationRefreshWork.cancelWork(context);
        cancelAlarm();
    }

    /** Sets the timeout alarm to go off after delayMs. */
    public void scheduleAlarm(long delayMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // getSystemService can return null; in that case no alarm is set and nothing reports it.
        if (alarmManager != null) {
            // RTC uses wall-clock time and does not wake the device. For example, delayMs 60000
            // fires a minute from now, or later if the device is asleep. Setting it again replaces
            // the pending alarm that has the same intent.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, timeoutIntent());
        }
    }

    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(timeoutIntent());
        }
    }

    private PendingIntent timeoutIntent() {
        Intent intent = new Intent(context, ScheduledNotificationStateReceiver.class);
        intent.putExtra("intent_key_request_code", TIMEOUT_REQUEST_CODE);
        return PendingIntentFactory.getBroadcast(context, TIMEOUT_REQUEST_CODE, intent);
    }
}
